/*
 * Owns the app's single SQLite helper: getInstance lazily builds one instance and keeps the first
 * Context in a static field. A new database gets its tables from onCreate. A higher
 * DATABASE_VERSION makes onUpgrade read the favourite channels, have Database delete and recreate
 * the tables, reload every channel and category from AllChannels without favourites, then mark the
 * saved channels favourite again in their old order. After that, afterUpgrade resets the update
 * timestamp and stores a forceUpdate flag.
 */
package com.dalrador.guiatvpt.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrador.guiatvpt.data.DataContract.Canal;
import com.dalrador.guiatvpt.data.DataContract.Categoria;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.AllChannels;
import com.dalrador.guiatvpt.objects.Category;
import com.dalrador.guiatvpt.objects.Channel;
import com.dalrador.guiatvpt.preferences.PreferencesHandler;
import com.dalrador.guiatvpt.util.DebugMode;

import java.util.ArrayList;

public class DataDbHelper extends SQLiteOpenHelper {
	// If you change the database schema, you must increment the database version.
	public static final int DATABASE_VERSION = 5; // Increase this to update the database when app is updated
	public static final String DATABASE_NAME = "DATABASE.db";
	public static final String PREFS_NAME = "PrefsFile";
	public static boolean updateDatabase = false;
	/**
	 * Set only when getInstance first builds the helper; afterUpgrade needs it for the preference
	 * calls.
	 */
	private static Context context;

	private static DataDbHelper mInstance = null; // singleton

	/**
	 * Later calls return the first instance and ignore their ctx. SQLiteOpenHelper opens the
	 * database only on the first read or write, so context is already set when onUpgrade runs.
	 */
	public static DataDbHelper getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new DataDbHelper(ctx);
			context = ctx;
		}
		return mInstance;
	}

	private DataDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	} // fulfills singleton

	@Override
	public void onCreate(SQLiteDatabase sql) {
		DebugMode.log("Creating Database for " + DATABASE_NAME);
		Database.createDatabase(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sql, int oldVersion, int newVersion) {
		DebugMode.printError("Updating DATABASE TO v" + newVersion);

		ArrayList<Channel> channels = saveUserData(sql); // Save user favorites
		Database.deleteTables(sql); // Empty tables
		Database.createDatabase(sql); // Create tables
		firstTimeLoadChannelsDB(sql, false); // Insert all channels without favorites
		restoreUserData(sql, channels); // Put back the favorites
		afterUpgrade();
	}

	private void afterUpgrade(){
		UpdateManager.updatedDate = "1970-01-01 00:00:00"; // Put back the date as old date
		PreferencesHandler.remove(context, "updated");
		PreferencesHandler.put(context, "forceUpdate", true, PREFS_NAME); // To force an update after the update
	}

	/**
	 * Only nome, sigla and categoria are kept for each favourite, in ascending ordem.
	 */
	private ArrayList<Channel> saveUserData(SQLiteDatabase sql){
		return getFavoriteChannels(sql);
	}

	private void restoreUserData(SQLiteDatabase sql, ArrayList<Channel> channels){
		// Each channel is restored in list order, so the first saved favourite gets ordem 0. A
		// sigla that no longer exists after the reload matches no row, and nothing changes for it.
		for (int i = 0; i < channels.size(); i++){
			Channel chn = channels.get(i);
			enableFavorite(sql, chn.sigla);
			DebugMode.println("<Restoring Channel #" + i + "> " +  chn.nome + " " + chn.sigla + " " + chn.categoria);
		}
	}

	/**
	 * With loadDefaultFavs true, each channel's own favorito value is stored; onUpgrade passes
	 * false, so no channel starts as a favourite.
	 */
	public static void firstTimeLoadChannelsDB(SQLiteDatabase sql, boolean loadDefaultFavs){
		loadChannels(sql, loadDefaultFavs);
		loadCategories(sql);
	}

	private static void loadChannels(SQLiteDatabase sql, boolean loadDefaultFavs) {
		ArrayList<Channel> channels = AllChannels.getChannels();

		// One ContentValues is reused and cleared after each insert, so values from one channel
		// never carry into the next.
		ContentValues cv = new ContentValues();
		for (int i = 0; i < channels.size(); i++) {
			cv.put(Canal.COLUMN_NAME_ATUALIZADO, channels.get(i).atualizado);
			// Use the default favorites only when requested, otherwise no channel is a favorite
			if (loadDefaultFavs) {
				cv.put(Canal.COLUMN_NAME_FAVORITO, channels.get(i).favorito);
			} else {
				cv.put(Canal.COLUMN_NAME_FAVORITO, false);
			}
			cv.put(Canal.COLUMN_NAME_NOME, channels.get(i).nome);
			cv.put(Canal.COLUMN_NAME_SIGLA, channels.get(i).sigla);
			cv.put(Canal.COLUMN_NAME_ORDEM, channels.get(i).ordem);
			cv.put(Canal.COLUMN_NAME_CATEGORIA, channels.get(i).categoria);
			cv.put(Canal.COLUMN_NAME_LOGO, channels.get(i).logo);
			sql.insert(Canal.TABLE_NAME, null, cv);
			cv.clear();
		}
	}

	private static void loadCategories(SQLiteDatabase sql){
		ArrayList<Category> categories = AllChannels.getCategories();

		ContentValues cv = new ContentValues();
		for(int i = 0; i < categories.size(); i++){
			cv.put(Categoria.COLUMN_NAME_ORDEM, categories.get(i).ordem);
			cv.put(Categoria.COLUMN_NAME_CATEGORIA, categories.get(i).categoria);
			sql.insert(Categoria.TABLE_NAME, null, cv);
			cv.clear();
		}
	}

	/**
	 * Appends the channel to the end of the favourites. The highest favourite ordem is read before
	 * this channel is marked, so its own earlier ordem is not counted.
	 */
	private void enableFavorite(SQLiteDatabase sql, String channelSigla){
		// Ordem is one higher than the highest order among the favorites
		String selectQuery = "SELECT MAX(ordem) AS ordem FROM " + Canal.TABLE_NAME + " WHERE favorito=1";

		int ordem = -1;

		Cursor c = sql.rawQuery(selectQuery, null);
		if (c.getCount() != 0) {
			c.moveToFirst();
			// MAX is NULL while there are no favourites, and the first one then gets ordem 0.
			if (!c.isNull(c.getColumnIndex("ordem")))
				ordem = c.getInt(c.getColumnIndex("ordem"));
		}
		c.close();

		// With no favourites, ordem goes from -1 to 0; if the highest favourite ordem is 4, it
		// goes to 5.
		ordem += 1;

		setChannelOrder(sql, channelSigla, ordem);

		ContentValues newValues = new ContentValues();
		newValues.put(Canal.COLUMN_NAME_FAVORITO, 1);
		String[] args = {channelSigla};
		sql.update(Canal.TABLE_NAME, newValues, Canal.COLUMN_NAME_SIGLA + "=?", args);
	}

	/**
	 * Changes ordem on every row whose sigla matches.
	 */
	private void setChannelOrder(SQLiteDatabase sql, String channelSigla, int ordem) {

		ContentValues newValues = new ContentValues();
		newValues.put(Canal.COLUMN_NAME_ORDEM, ordem);
		String[] args = {channelSigla};
		sql.update(Canal.TABLE_NAME, newValues, Canal.COLUMN_NAME_SIGLA + "=?", args);
	}

	/**
	 * For an empty result, moveToFirst leaves the cursor after the last row, so the loop is
	 * skipped and an empty list is returned.
	 */
	private ArrayList<Channel> getFavoriteChannels(SQLiteDatabase sql) {
		String selectQuery = "SELECT c.* FROM " + Canal.TABLE_NAME +  " c WHERE c.favorito = 1 ORDER BY c.ordem ASC";
		ArrayList<Channel> channels = new ArrayList<Channel>();

		Cursor c = sql.rawQuery(selectQuery, null);

		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String nome = c.getString(c.getColumnIndex(Canal.COLUMN_NAME_NOME));
				String sigla = c.getString(c.getColumnIndex(Canal.COLUMN_NAME_SIGLA));
				String cat = c.getString(c.getColumnIndex(Canal.COLUMN_NAME_CATEGORIA));

				Channel chn = new Channel(nome, sigla, cat);
				channels.add(chn);
				c.moveToNext();
			}
			c.close();
		}
		return channels;
	}
}
