/*
 * Wraps the app's SQLite database of TV channels (canal), programmes (programacao) and categories
 * (categoria) behind static methods that all use one shared handle, so getInstance or newInstance
 * must run before any other call. Channels and categories are seeded from AllChannels, and
 * programmes are bulk-inserted by UpdateChannels. Favourites are canal rows with favorito=1 and a
 * 0-based ordem: enableFavorite appends at the highest ordem plus one, and disableFavorite and
 * ChangeFavoriteOrder shift the other favourites to keep positions contiguous. Query methods
 * return open cursors, which callers must close. getProgramationInDate assembles one day's
 * schedule, giving programmes that cross midnight an extra number of seconds.
 */
package com.dalrador.guiatvpt.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.dalrador.guiatvpt.activities.settings.SettingsPreferenceActivity;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.AllChannels;
import com.dalrador.guiatvpt.objects.Category;
import com.dalrador.guiatvpt.objects.Channel;
import com.dalrador.guiatvpt.objects.ProgramTV;
import com.dalrador.guiatvpt.util.DebugMode;
import com.dalrador.guiatvpt.util.FunctionsOLD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Database {
	
	private static Database _instance = null;
	/**
	 * Static handle used by every static method; each constructor call replaces it, so newInstance
	 * redirects all later queries.
	 */
	private static SQLiteDatabase db;

	/**
	 * Caps getProgramsFromString at 20 rows.
	 */
	private static int searchResults = 20;
	
	private Database(SQLiteOpenHelper _database) {
		// getWritableDatabase opens the file and lets the helper create or upgrade the schema
		// before any query runs.
		db = _database.getWritableDatabase();
	}
	
	/**
	 * Once an instance exists, the helper passed in later calls is ignored; only the first helper
	 * supplies the handle.
	 */
	public static synchronized Database getInstance(SQLiteOpenHelper _database) {
		if (_instance == null)
		{
			_instance = new Database(_database);
		}
		
		return _instance;
	}
	
	public static synchronized Database newInstance(SQLiteOpenHelper _database) {
		// Unlike getInstance, this always opens a new handle and swaps both the instance and the
		// shared db.
		_instance = new Database(_database);
		return _instance;
	}
	
	public static void setData(String table, ContentValues values) {
		// ContentValues keys must be canal, programacao or categoria column names of the chosen
		// table.
		db.insert(table, null, values);
	}
	
	public static Cursor getData(String table) {
		return db.query (table, null, null, null, null, null, null);
	}
	
	public static Cursor getDataAndOrderAsc(String table, String column) {
		// column is placed directly into the ORDER BY text, so it must be a real column name.
		String orderBy = column + " ASC";
		return db.query(table, null, null, null, null, null, orderBy);
	}
	
	public static Cursor getDataAndOrderDesc(String table, String column) {
		String orderBy = column + " DESC";
		return db.query(table, null, null, null, null, null, orderBy);
	}
	
	// Get by Id
	public static Cursor getDataById(String table, int id) {
		// The id is passed as a string argument; SQLite converts it for the integer _id
		// comparison.
		return db.query (table, null, "_id=?", new String[] {""+id}, null, null, null);
	}
	
	public static Cursor getDataBy(String table, String column, int value) {
		return getDataBy(table, column, String.valueOf(value));
	}
	
	public static Cursor getDataBy(String table, String column, String value) {
		// column is written into the WHERE text, and only value is bound as an argument.
		return db.query(table, null, column + "=?", new String[] {value}, null, null, null);
	}
	
	public static Cursor getDataBy(String table, String column[], String value[]) {	
		// Returns null when the arrays differ in length or are empty, so callers must check for
		// null before using the cursor.
		Cursor c = null;
		if (column.length == value.length && column.length != 0 && value.length != 0)
		{
			// Example: columns {"sigla","favorito"} with values {"X","1"} build "sigla=? AND
			// favorito=?", and the values are bound in the same order.
			String queryWhere = column[0] + "=?";
			for(int i = 1; i < column.length; i++)
				queryWhere = queryWhere + " AND " + column[i] + "=?";
			
			c = db.query(table, null, queryWhere, value, null, null, null);
		}
		return c;
	}
	
	public static Cursor getDataBy(String table, String column[], String value[], String condition[]) {	
		Cursor c = null;
		// Same null result on mismatched or empty arrays; condition must also have one entry per
		// column.
		if (column.length == value.length && condition.length == value.length && column.length != 0 && value.length != 0)
		{
			// Each condition supplies the operator and its placeholder, e.g. {">?","=?"} gives
			// "dataFim>? AND sigla=?"; the total count of ? must equal value.length, because
			// values bind by position.
			String queryWhere = column[0] + condition[0];
			for(int i = 1; i < column.length; i++)
				queryWhere = queryWhere + " AND " + column[i] + condition[i];
			
			c = db.query(table, null, queryWhere, value, null, null, null);
		}
		return c;
	}
	
	public static Cursor getDataByOrdered(String table, String column, int value, String orderby) {
		return getDataByOrdered(table, column, String.valueOf(value), orderby);
	}
	
	public static Cursor getDataByOrdered(String table, String column, String value, String orderby) {
		// The sort is always ascending; orderby is a column name inserted as text.
		String orderBySQL = orderby + " ASC";
		return db.query(table, null, column + "=?", new String[] {value}, null, null, orderBySQL);
	}
	
	public static Cursor getDataByOrdered(String table, String column[], String value[], String orderby) {
		Cursor c = null;
		// Like the array form of getDataBy, this returns null on mismatched or empty arrays.
		if (column.length == value.length && column.length != 0 && value.length != 0)
		{
			String queryWhere = column[0] + "=?";
			for(int i = 1; i < column.length; i++)
				queryWhere = queryWhere + " AND " + column[i] + "=?";
			
			String orderBySQL = orderby + " ASC";		
			c = db.query(table, null, queryWhere, value, null, null, orderBySQL);
		}
		return c;
	}
	
	public static Cursor rawQuery(String query) {
		// No arguments are bound, so the query must carry all of its values inline.
		return db.rawQuery(query, null);
	}
	
	public static void createDatabase() {
		createDatabase(db);
	}
	
	/**
	 * Takes an explicit handle, so it can run inside the helper's callbacks before the static db
	 * is set.
	 */
	public static void createDatabase(SQLiteDatabase db) {
		// UNIQUE(_id) ON CONFLICT REPLACE makes an insert with an existing _id overwrite that row.
		// favorito is declared TEXT: the written 0 and 1 are stored as text, and comparisons such
		// as favorito=1 convert the literal to text, so they still match.
		db.execSQL("CREATE TABLE canal ( "+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
				"nome TEXT, "+
				"sigla TEXT, "+
				"atualizado TEXT, "+
				"favorito TEXT, "+
				"ordem INTEGER, "+
				"categoria TEXT, "+
				"logo TEXT, "+
				"UNIQUE ( _id ) ON CONFLICT REPLACE "+
		");");
		
		// The time queries below compare dataInicio and dataFim as strings against yyyy-MM-dd
		// HH:mm:ss, which gives time order only if stored values use that exact format.
		db.execSQL("CREATE TABLE programacao ( "+
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
			    	"dataInicio TEXT, "+
			    	"dataFim TEXT, "+
			    	"descricao TEXT, "+
			    	"descricaoCurta TEXT, "+
			    	"duracao TEXT, "+
			    	"titulo TEXT, "+
			    	"sigla TEXT, "+
			    	"UNIQUE ( "+
			    	"_id "+
			") ON CONFLICT REPLACE "+
		");");
		
		// categoria.ordem sets the category order used by getAllChannelsOrderbyCategory; channels
		// link by category name, not by id.
		db.execSQL("CREATE TABLE categoria ( "+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
				"ordem INTEGER, "+
				"categoria TEXT, "+
				"UNIQUE ( _id ) ON CONFLICT REPLACE "+
		"); ");
	}
	
	public static void truncateDatabase() {
		truncateDatabase(db);
	}
	
	/**
	 * Removes rows but keeps the tables. With AUTOINCREMENT, new rows continue after the highest
	 * _id ever used.
	 */
	public static void truncateDatabase(SQLiteDatabase db) {
		db.delete("programacao", null, null);
		db.delete("canal", null, null);
		db.delete("categoria", null, null);
	}
	
	/**
	 * After this, createDatabase must run again before any query, because no table exists.
	 */
	public static void deleteTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS programacao;");
		db.execSQL("DROP TABLE IF EXISTS canal;");
		db.execSQL("DROP TABLE IF EXISTS categoria;");
	}
	
	public static void UpdateChannels(ArrayList<ProgramTV> programs) {
		// Bind indexes follow this column list, not the table's column order: index 1 is dataFim,
		// 2 is dataInicio.
		String sql = "INSERT INTO programacao "+
				"(dataFim, dataInicio,descricao,descricaoCurta,duracao,sigla,titulo) "+
				" VALUES (?, ?, ?, ?, ?, ?, ?)";

		DebugMode.println("SQL "+programs.size()+":");
		DebugMode.println(sql);
		
		// A single transaction commits all inserts together; without it, each execute would commit
		// separately and be far slower for large lists.
		db.beginTransaction();
		SQLiteStatement stmt = db.compileStatement(sql);
		for (int i = 0; i < programs.size(); i++)
		{
			// bindString rejects null, so every ProgramTV field bound here must be non-null.
			stmt.bindString(1, programs.get(i).dataFim);
			stmt.bindString(2, programs.get(i).dataInicio);
			stmt.bindString(3, programs.get(i).descricao);
			stmt.bindString(4, programs.get(i).descricaoCurta);
			stmt.bindString(5, programs.get(i).duracao);
			stmt.bindString(6, programs.get(i).sigla);
			stmt.bindString(7, programs.get(i).titulo);
			stmt.execute();
			// The compiled statement is reused for each row, and clearing the bindings leaves no
			// value from the previous programme behind.
			stmt.clearBindings();
		}
		stmt.close();
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public static void firstTimeLoadChannelsDB(boolean loadDefaultFavs) {
		// Uses the shared static db; the overload taking a handle does the same work on an
		// explicit one.
		loadChannels(loadDefaultFavs);
		loadCategories();
	}
	
	private static void loadChannels(boolean loadDefaultFavs) {
		// One ContentValues is reused per row and cleared after each insert. ordem comes from
		// AllChannels even when the channel is not made a favourite.
		ArrayList<Channel> channels = AllChannels.getChannels();
		ContentValues db_values  = new ContentValues();
		for (int i = 0; i < channels.size(); i++)
		{
			db_values.put("atualizado",channels.get(i).atualizado);
			if(loadDefaultFavs)
				db_values.put("favorito", channels.get(i).favorito);
			else
				db_values.put("favorito", false);
			db_values.put("nome",channels.get(i).nome);
			db_values.put("sigla",channels.get(i).sigla);
			db_values.put("ordem",channels.get(i).ordem);
			db_values.put("categoria",channels.get(i).categoria);
			db_values.put("logo",channels.get(i).logo);
			Database.setData("canal", db_values);
			db_values.clear();
		}
	}
	
	private static void loadCategories() {
		ArrayList<Category> categories = AllChannels.getCategories();
		ContentValues db_values  = new ContentValues();
		for (int i = 0; i < categories.size(); i++)
		{
			// Rows are inserted in AllChannels order; the ordem value, not _id, decides category
			// display order.
			db_values.put("ordem",categories.get(i).ordem);
			db_values.put("categoria",categories.get(i).categoria);
			Database.setData("categoria", db_values);
			db_values.clear();
		}
	}
	
	/******************** FAVS ********************/
	
	public static int GetFavoriteCount() {
		// Stays -1 only if the cursor is empty or the alias column is missing; COUNT normally
		// yields one row, so the usual result is 0 or more.
		int num = -1;

		String columnName = "favs_count";
		// Count(sigla) skips rows whose sigla is null.
		String selectQuery = "SELECT Count(sigla) AS "+columnName+" FROM canal WHERE favorito=1";
		Cursor c = db.rawQuery(selectQuery, null);
		if(c.getCount() != 0)
		{
			try
			{
				c.moveToFirst();
				num = c.getInt(c.getColumnIndexOrThrow(columnName));
			}
			catch(IllegalArgumentException ile)
			{
				ile.printStackTrace();
			}
		}
		c.close();
		return num;
	}
	
	//get number of channels in DB
	public static int GetAllChannelInDBCount() {
		// Counts by fetching every canal row and reading the cursor's row count.
		Cursor c = getData("canal");
		int count = c.getCount();
		c.close();
		return count;
	}
	
	/**
	 * While true, ToogleChannelAsFavorite refuses a favourite once 6 already exist.
	 */
	public static boolean limitFavs = true;
	
	// TOOGLE FAVORITE ON-OFF
	public static boolean ToogleChannelAsFavorite(String sigla, boolean asFavorite, final Activity act) {
		// Returns false only when an add is refused by the cap; removing a favourite always
		// reports true.
		boolean changesMade = true;
		if(!asFavorite)
		{
			disableFavorite(sigla);
		}
		else
		{
			// The check is >= 6, so the seventh favourite is refused. The dialog needs act to be
			// an activity able to show it, and its positive button opens
			// SettingsPreferenceActivity.
			if(GetFavoriteCount() >= 6 && limitFavs)
			{
				changesMade = false;
				AlertDialog.Builder bld = new AlertDialog.Builder(act);
				bld.setTitle("Pacote Premium");
				bld.setMessage("Só é possivel ter até 6 favoritos grátis!\nPara desbloquear esta funcionalidade, subscreva o pacote premium.\nVer mais informações?");
				bld.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(act, SettingsPreferenceActivity.class) ;
						act.startActivity(intent);
					}
				});
				bld.setNegativeButton("Não", null);
				bld.create().show();
			}
			else
			{
				enableFavorite(sigla);
			}
		}
		return changesMade;
	}
	
	private static void enableFavorite(String sigla) {
		//which order number will the channel get?
		int maxOrder = -1;
		// Example: favourites with ordem 0, 1 and 2 give MAX 2, so the new favourite gets 3.
		String selectQuery = "SELECT MAX(ordem) AS ordem FROM canal WHERE favorito=1";
		Cursor c = db.rawQuery(selectQuery, null);
		if(c.getCount() != 0)
		{
			c.moveToFirst();
			// MAX is NULL while there are no favourites, and the first one then gets ordem 0.
			if(!c.isNull(c.getColumnIndex("ordem")))
				maxOrder = c.getInt(c.getColumnIndex("ordem"));
		}
		c.close();
		
		// set channel order
		maxOrder++;
		// The update matches by sigla, so every canal row with that sigla gets the same ordem and
		// favorito.
		setChannelOrder(sigla, maxOrder);
		
		//enable favorite property
		ContentValues newValues = new ContentValues();
		newValues.put("favorito",1);
		String[] args = new String[]{sigla};
		db.update("canal", newValues, "sigla=?", args);
	}
	
	public static void disableFavorite(String sigla) {
		// organize position of disabled channel
		int orderMaxValue = AllChannels.orderMaxValue;
		// If no row matches sigla, nothing changes.
		Cursor c = getChannelCursor(sigla);
		if(c .getCount() != 0)
		{
			c.moveToFirst();
			// The channel's current position is read first, because the shift below needs it.
			int ordemInitial = c.getInt(c.getColumnIndex("ordem"));
			c.close();
			
			Cursor d = getChannelsFavorited();
			int all = d.getCount();
			d.close();
			// The upper bound is the favourite count, which exceeds the highest 0-based ordem, so
			// every favourite from the removed position onward moves down one. Example: ordem 0 to
			// 4 with 2 removed: the range 2..5 turns 3 into 2 and 4 into 3, and the removed
			// channel's own 2 becomes 1 before the next step overwrites it.
			decrementFavoritesOrderFrom(ordemInitial, all);
			
			// set channel order
			setChannelOrder(sigla, orderMaxValue);
			
			//disable favorite property
			ContentValues newValues = new ContentValues();
			newValues.put("favorito",0);
			String[] args = new String[]{sigla};
			db.update("canal", newValues, "sigla=?", args);
		}	
	}
	
	private static void setChannelOrder(String sigla, int order) {
		ContentValues newValues = new ContentValues();
		newValues.put("ordem",order);
		String[] args = new String[]{sigla};
		// Every canal row whose sigla matches gets the new ordem.
		db.update("canal", newValues, "sigla=?", args);
	}
	
	public static void ChangeFavoriteOrder(String sigla, int oldPos, int newPos) {
		// Both shifts read the favourites' current ordem. The moved channel still has oldPos,
		// which lies outside each range, so it is not shifted itself.
		if(oldPos > newPos)
		{
			// TOP TO BOTTOM - moved up
			// +1 ---  | os que estavam no range ficam mais um
			// >=newPosition <oldPosition
			int gt = newPos;
			// Example: moving from 4 to 1 shifts 1..3 up to 2..4, then the channel takes 1.
			int lt = oldPos-1;
			incrementFavoritesOrderFrom(gt, lt);
		}
		else if (oldPos < newPos)
		{
			// BOTTOM TO TOP - moved down
			// -1 --- | os que estavam no range ficam menos um
			// >oldPosition <=newPosition
			int gt = oldPos+1;
			// Example: moving from 1 to 4 shifts 2..4 down to 1..3, then the channel takes 4.
			int lt = newPos;
			decrementFavoritesOrderFrom(gt, lt);
		}
		else // no change were made
		{
			// Equal positions write nothing.
			return;
		}
			
		// final update of channel
		setChannelOrder(sigla, newPos);
	}

	private static void decrementFavoritesOrderFrom(int start, int end) {
		// Both bounds are inclusive. New values are collected first and written only after the
		// cursor is closed, so each row is judged by its ordem from before any change.
		ArrayList<String> siglas = new ArrayList<String>();
		ArrayList<Integer> neworder = new ArrayList<Integer>();
		Cursor c = getChannelsFavorited();
		// On an empty cursor, isAfterLast is already true, so the loop is skipped and nothing is
		// updated.
		c.moveToFirst();
		while(!c.isAfterLast()) {
			String sigla = c.getString(c.getColumnIndex("sigla"));
			int ordem = c.getInt(c.getColumnIndex("ordem"));
			if(ordem >= start && ordem <= end)
			{
				ordem--;
				siglas.add(sigla);
				neworder.add(ordem);
			}
			c.moveToNext();
		}
		c.close();
		for(int i = 0; i < siglas.size(); i++)
		{
			setChannelOrder(siglas.get(i), neworder.get(i));
		}
	}

	/**
	 * Mirror of decrementFavoritesOrderFrom that adds one to every favourite whose ordem lies in
	 * start..end inclusive.
	 */
	public static void incrementFavoritesOrderFrom(int start, int end) {
		ArrayList<String> siglas = new ArrayList<String>();
		ArrayList<Integer> neworder = new ArrayList<Integer>();
		Cursor c = getChannelsFavorited();
		c.moveToFirst();
		while(!c.isAfterLast()) {
			String sigla = c.getString(c.getColumnIndex("sigla"));
			int ordem = c.getInt(c.getColumnIndex("ordem"));
			if(ordem >= start && ordem <= end)
			{
				ordem++;
				siglas.add(sigla);
				neworder.add(ordem);
			}
			c.moveToNext();
		}
		c.close();
		for(int i = 0; i < siglas.size(); i++)
		{
			setChannelOrder(siglas.get(i), neworder.get(i));
		}
	}
	
	public static Cursor getAgoraTV() {
		Date today = new Date();
		// SimpleDateFormat uses the device's default time zone, so now is compared in local time.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dataAgora = formater.format(today);
		
		// Both bounds are strict, so a programme starting or ending exactly now is left out.
		// SELECT * returns columns from both tables, including two _id and two sigla columns.
		String selectQuery = "SELECT * FROM programacao p, canal c "
				+ "WHERE p.sigla = c.sigla AND p.dataInicio < '"+dataAgora+"' AND p.dataFim > '"+dataAgora+"' AND c.favorito= 1 ORDER BY c.ordem asc";
		Cursor c = db.rawQuery(selectQuery, null);		
		return c;
	}
	
	public static Cursor getPassouTV() {
		Date today = new Date();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dataAgora = formater.format(today);
		
		// For each favourite channel, the correlated subquery picks the programme with the latest
		// dataFim before now. Channels with no finished programme drop out of the join.
		String selectQuery = "SELECT programacao.* FROM canal JOIN programacao ON canal.sigla = programacao.sigla "
				+ "WHERE programacao._id = ( SELECT _id FROM programacao WHERE dataFim < '"+dataAgora+"' AND sigla = canal.sigla "
				+ "ORDER BY dataFim DESC  LIMIT 1) AND canal.favorito= 1 ORDER BY canal.ordem asc";
		Cursor c = db.rawQuery(selectQuery, null);		
		return c;
	}
	
	public static Cursor getAseguir() {
		
		Date today = new Date();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dataAgora = formater.format(today);
		
		// Picks each favourite channel's programme with the earliest dataInicio after now. Only
		// programacao columns are returned, in favourite order.
		String selectQuery = "SELECT programacao.* FROM canal JOIN programacao ON canal.sigla = programacao.sigla "
				+ "WHERE programacao._id = ( SELECT _id FROM programacao WHERE dataInicio > '"+dataAgora+"' AND sigla = canal.sigla "
				+ "ORDER BY dataInicio ASC  LIMIT 1) AND canal.favorito= 1 ORDER BY canal.ordem asc";
		Cursor c = db.rawQuery(selectQuery, null);		
		return c;
	}
	
	public static Cursor getProgramsFromString(String search) {
		// The search text is bound as an argument and wrapped in %, so it matches anywhere in
		// titulo. % or _ inside it still act as wildcards. Results are the earliest 20 by start
		// time.
		String selectQuery = "SELECT * FROM programacao WHERE titulo LIKE ? ORDER BY dataInicio asc LIMIT "+searchResults;
		return db.rawQuery(selectQuery, new String[] {"%"+search+"%"});
	}
	
	public static Cursor getAllChannels()
	{
		String selectQuery = "SELECT * FROM canal ORDER BY nome ASC";	
		return db.rawQuery(selectQuery, null);
	}
	public static Cursor getAllChannelsOrderbyCategory()
	{
		// This is an inner join, so channels whose categoria has no row in categoria are left out.
		String selectQuery="SELECT c.*  FROM canal c, categoria t WHERE c.categoria=t.categoria ORDER BY t.ordem ASC, c.nome ASC";
		
		return db.rawQuery(selectQuery, null);
	}
	public static Cursor getAllCategories()
	{
		// Lists the distinct category names found in canal, sorted alphabetically rather than by
		// categoria.ordem.
		String selectQuery = "SELECT categoria FROM canal GROUP BY categoria ORDER BY categoria ASC";
		
		return db.rawQuery(selectQuery, null);
	}
	
	public static Cursor getAllChannelsFromCategory(String categoria)
	{
		
		// LIKE without wildcards compares the whole value, ignoring ASCII letter case.
		String selectQuery = "SELECT * FROM canal WHERE categoria LIKE '"+categoria+"' ORDER BY nome ASC";	
		return db.rawQuery(selectQuery, null);
	}
	
	public static Cursor getChannelCursor(String sigla) {
		// Used by disableFavorite to read the channel's ordem; LIKE compares without ASCII case.
		String selectQuery = "SELECT c.* FROM canal c WHERE c.sigla LIKE '"+sigla+"'";
		return db.rawQuery(selectQuery, null);
	}
	
	public static Cursor getChannelsFavorited() {
		// Sorted by ordem, which the shift helpers and the favourite views rely on.
		String selectQuery = "SELECT c.* FROM canal c WHERE c.favorito = 1 ORDER BY c.ordem ASC";
		return db.rawQuery(selectQuery, null);
	}
	
	public static Cursor getChannelsNotFavorited() {
		String selectQuery = "SELECT c.* FROM canal c WHERE c.favorito = 0";
		return db.rawQuery(selectQuery, null);
	}

	public static Cursor getProgramsFromChannel(String sigla) {
		// No ORDER BY is given, so the position used by getProgramation(sigla, position) depends
		// on the order SQLite returns rows.
		String selectQuery = "SELECT p.* FROM programacao p WHERE p.sigla LIKE '"+sigla+"'";
		return db.rawQuery(selectQuery, null);
	}
	
	public static Cursor getProgramsFromChannel(String sigla, String date) {
		// date is a yyyy-MM-dd prefix, so this matches programmes that start or end on that day. A
		// programme spanning the whole day, starting and ending on other days, is not matched.
		String selectQuery = "SELECT * FROM programacao WHERE sigla LIKE '"+sigla+"' AND (dataInicio LIKE '"+date+"%' OR dataFim LIKE '"+date+"%')";
		return db.rawQuery(selectQuery, null);
	}
	
	public static void clearProgramacao() {
		db.delete("programacao", null, null);
	}
	
	public static void removeProgramsFromChannel(String[] siglas)
	{
		// Example: {"A","B"} joins to A','B, and the format call wraps it into IN ('A','B').
		String args = TextUtils.join("','", siglas);
        String sql = String.format("DELETE FROM programacao WHERE sigla IN ('%s')", args);
        db.execSQL(sql);
	}
	
	public static void setChannelAsUpdated(String[] siglas)
	{
		ContentValues newValues = new ContentValues();
		// The timestamp comes from UpdateManager.formater and is written inline into the UPDATE
		// text.
		String dateString = UpdateManager.formater.format(new Date());
		newValues.put("atualizado",dateString);
		String args = TextUtils.join("','", siglas);
        String sql = String.format("UPDATE canal SET atualizado = '"+dateString+"' WHERE sigla IN ('%s')", args);
        db.execSQL(sql);
	}
	
	public static ProgramTV getProgramation(String sigla, int position) {
		Cursor c = getProgramsFromChannel(sigla);
		ProgramTV p = null;
		
		// A position outside the cursor's rows returns null.
		if(!c.moveToPosition(position))
		{
			c.close();
			return null;
		}
		
		if(c.isAfterLast())
		{
			c.close();
			return p;
		}
			
		{
			p = new ProgramTV();
			p.titulo = c.getString(c.getColumnIndex("titulo"));
			p.dataInicio = c.getString(c.getColumnIndex("dataInicio"));
			p.dataFim = c.getString(c.getColumnIndex("dataFim"));
			p.descricao = c.getString(c.getColumnIndex("descricao"));
			p.descricaoCurta = c.getString(c.getColumnIndex("descricaoCurta"));
			p.duracao = c.getString(c.getColumnIndex("duracao"));
			p.sigla = c.getString(c.getColumnIndex("sigla"));
			// _id is read as a string and parsed to an integer.
			p.id = Integer.valueOf(c.getString(c.getColumnIndex("_id")));
		}
		c.close();
		return p;
	}
	
	public static ArrayList<ProgramTV> getProgramation(String sigla) {
		Cursor c = getProgramsFromChannel(sigla);
		// An empty result leaves the cursor after the last row, so an empty list is returned.
		c.moveToFirst();
		
		ArrayList<ProgramTV> result = new ArrayList<ProgramTV>();
		while(!c.isAfterLast())
		{
			ProgramTV p = new ProgramTV();
			p.titulo = c.getString(c.getColumnIndex("titulo"));
			p.dataInicio = c.getString(c.getColumnIndex("dataInicio"));
			p.dataFim = c.getString(c.getColumnIndex("dataFim"));
			p.descricao = c.getString(c.getColumnIndex("descricao"));
			p.descricaoCurta = c.getString(c.getColumnIndex("descricaoCurta"));
			p.duracao = c.getString(c.getColumnIndex("duracao"));
			p.sigla = c.getString(c.getColumnIndex("sigla"));
			p.id = Integer.valueOf(c.getString(c.getColumnIndex("_id")));
			
			result.add(p);
			c.moveToNext();
		}
		c.close();
		return result;
	}
	
	/**
	 * Get program list in a specific date.
	 * 
	 * @param sigla Channel SIGLA
	 * @param day Date to get the program list.
	 */
	public static ArrayList<ProgramTV> getProgramationInDate(String sigla, Date day) {
		ArrayList<ProgramTV> programList = new ArrayList<ProgramTV>();
		
		SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
		// The day is formatted in the default time zone to match the query's date prefix.
		Cursor c = getProgramsFromChannel(sigla, date_format.format(day));
		ProgramTV p;
		c.moveToFirst();
		
		// Only the first programme taken by the first branch runs the midnight check below.
		boolean needsVerification = true;
		while(!c.isAfterLast()) {			
			p = new ProgramTV();			
			p.dataInicio = c.getString(c.getColumnIndex("dataInicio"));
			p.dataFim = c.getString(c.getColumnIndex("dataFim"));
			
			Date programBegin = p.getDateBeginning();
			Date programEnd = p.getDateEnding();
			
			// A programme that does not satisfy any of the three checks is skipped.
			if(FunctionsOLD.isSameDay(programBegin, programEnd, day)) {
				p.titulo = c.getString(c.getColumnIndex("titulo"));
				p.descricao = c.getString(c.getColumnIndex("descricao"));
				p.descricaoCurta = c.getString(c.getColumnIndex("descricaoCurta"));
				p.duracao = c.getString(c.getColumnIndex("duracao"));
				p.sigla = c.getString(c.getColumnIndex("sigla"));
				p.id = Integer.valueOf(c.getString(c.getColumnIndex("_id")));
				p.extra = 0;
				
				// verifica se primeiro programa do dia começa depois das 00:00, inclui o ultimo do dia anterior
				if(needsVerification)
				{
					needsVerification = false;
					Date startOfDay = FunctionsOLD.getStartOfDay(day);
					// If the day's first programme starts exactly at midnight, the carried-over
					// programme added by the second branch is discarded.
					if(p.getDateBeginning().equals(startOfDay)) {
						programList.clear();
					}
				}
					
				programList.add(p);
			}
			else if(FunctionsOLD.isSameDay(day, programEnd)) {
				// the program ends in this day but starts in the day before
				p.titulo = c.getString(c.getColumnIndex("titulo"));
				p.descricao = c.getString(c.getColumnIndex("descricao"));
				p.descricaoCurta = c.getString(c.getColumnIndex("descricaoCurta"));
				p.duracao = c.getString(c.getColumnIndex("duracao"));
				p.sigla = c.getString(c.getColumnIndex("sigla"));
				p.id = Integer.valueOf(c.getString(c.getColumnIndex("_id")));
				
				Date startOfDay = FunctionsOLD.getStartOfDay(day);
				// extra holds the span between the programme's start and the day's 00:00, e.g. 30
				// minutes for a 23:30 start.
				long extraSeconds = FunctionsOLD.getSecondsBetweenDates(programBegin, startOfDay);
				p.extra = (int)extraSeconds;
				
				// Clearing makes this carry-over the list's only entry so far, so it comes first;
				// it also drops anything added before it.
				programList.clear();
				programList.add(p);
			}
			else if(FunctionsOLD.isSameDay(day, programBegin)) {	
				// the program ends in the day after but started in this day
				p.titulo = c.getString(c.getColumnIndex("titulo"));
				p.descricao = c.getString(c.getColumnIndex("descricao"));
				p.descricaoCurta = c.getString(c.getColumnIndex("descricaoCurta"));
				p.duracao = c.getString(c.getColumnIndex("duracao"));
				p.sigla = c.getString(c.getColumnIndex("sigla"));
				p.id = Integer.valueOf(c.getString(c.getColumnIndex("_id")));
				
				// the time from the program end to tomorrow 00:00
				Calendar nextDay = Calendar.getInstance();
				nextDay.setTime(day);
				nextDay.add(Calendar.DATE, 1); // number of days to add
				Date nextDayDate = nextDay.getTime();
				// extra holds the span from the next day's 00:00 to the programme's end, e.g. 45
				// minutes for an end at 00:45.
				long extraSeconds = FunctionsOLD.getSecondsBetweenDates(FunctionsOLD.getStartOfDay(nextDayDate), programEnd);				
				
				p.extra = (int)extraSeconds;
				programList.add(p);
			}
			c.moveToNext();
		}
		c.close();
		return programList;
	}

	private static ArrayList<Channel> getFavoriteChannels() {
		// Captures the favourites in ordem order, so recreateDB can restore them in the same
		// sequence.
		String selectQuery = "SELECT c.* FROM canal c WHERE c.favorito = 1 ORDER BY c.ordem ASC";
		ArrayList<Channel> channels = new ArrayList<Channel>();
		Cursor c = db.rawQuery(selectQuery, null);
		
		if(c != null) {
			c.moveToFirst();
			while(!c.isAfterLast())
			{
				String nome = c.getString(c.getColumnIndex("nome"));
				String sigla = c.getString(c.getColumnIndex("sigla"));
				String cat = c.getString(c.getColumnIndex("categoria"));
				Channel chn = new Channel(nome,sigla,cat);
				channels.add(chn);
				c.moveToNext();
			}
			c.close();
		}
		return channels;
	}

	public static boolean recreateDB() {
		// Favourites must be read before the tables are dropped, because dropping loses them. All
		// programmes are lost and must be downloaded again.
		ArrayList<Channel> channels = getFavoriteChannels();
		
		db.execSQL("DROP TABLE IF EXISTS programacao;");
		db.execSQL("DROP TABLE IF EXISTS canal;");
		db.execSQL("DROP TABLE IF EXISTS categoria;");
		
		// This schema is the same as in createDatabase, and the two must be changed together.
		db.execSQL("CREATE TABLE canal ( "+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
				"nome TEXT, "+
				"sigla TEXT, "+
				"atualizado TEXT, "+
				"favorito TEXT, "+
				"ordem INTEGER, "+
				"categoria TEXT, "+
				"logo TEXT, "+
				"UNIQUE ( _id ) ON CONFLICT REPLACE "+
		");");
		
		db.execSQL("CREATE TABLE programacao ( "+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
		    	"dataInicio TEXT, "+
		    	"dataFim TEXT, "+
		    	"descricao TEXT, "+
		    	"descricaoCurta TEXT, "+
		    	"duracao TEXT, "+
		    	"titulo TEXT, "+
		    	"sigla TEXT, "+
		    	"UNIQUE ( "+
		    	"_id "+
				") ON CONFLICT REPLACE "+
		");");
		
		db.execSQL("CREATE TABLE categoria ( "+
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
				"ordem INTEGER, "+
				"categoria TEXT, "+
				"UNIQUE ( _id ) ON CONFLICT REPLACE "+
		"); ");
		
		// Reseeds every channel as a non-favourite with the shared handle.
		firstTimeLoadChannelsDB(db, false);
		
		for(int i = 0; i < channels.size(); i++)
		{
			Channel chn = channels.get(i);
			// Re-enabling in saved order makes enableFavorite assign 0, 1, 2 and so on. This path
			// skips the favourite cap in ToogleChannelAsFavorite, and a saved sigla no longer
			// present in AllChannels matches no row.
			enableFavorite(chn.sigla); // keeps favorites
			DebugMode.println("<Restoring Channel #"+i+"> "+chn.nome+" "+chn.sigla+" "+chn.categoria);
		}	
		DebugMode.println("End update!");
		return true;
	}
	
	/******************** FIRST RUN OPERATIONS ********************/
		
	public static void firstTimeLoadChannelsDB(SQLiteDatabase db, boolean loadDefaultFavs) {
		loadChannels(db, loadDefaultFavs);
		loadCategories(db);
	}
	
	
	/**
	 * Same seeding as loadChannels, but inserts through the handle given instead of the static
	 * one.
	 */
	private static void loadChannels(SQLiteDatabase db, boolean loadDefaultFavs) {
		ArrayList<Channel> channels = AllChannels.getChannels();
		ContentValues db_values  = new ContentValues();
		for (int i = 0; i < channels.size(); i++)
		{
			db_values.put("atualizado",channels.get(i).atualizado);
			if(loadDefaultFavs)
				db_values.put("favorito", channels.get(i).favorito);
			else
				db_values.put("favorito", false);
			db_values.put("nome",channels.get(i).nome);
			db_values.put("sigla",channels.get(i).sigla);
			db_values.put("ordem",channels.get(i).ordem);
			db_values.put("categoria",channels.get(i).categoria);
			db_values.put("logo",channels.get(i).logo);
			db.insert("canal", null, db_values);
			db_values.clear();
		}
	}
	
	/**
	 * Same seeding as loadCategories, using the handle given.
	 */
	private static void loadCategories(SQLiteDatabase db) {
		ArrayList<Category> categories = AllChannels.getCategories();
		ContentValues db_values  = new ContentValues();
		for (int i = 0; i < categories.size(); i++)
		{
			db_values.put("ordem",categories.get(i).ordem);
			db_values.put("categoria",categories.get(i).categoria);
			db.insert("categoria", null, db_values);
			db_values.clear();
		}
	}
	
	/******************** FAVS ********************/
	
	private void setChannelOrder(SQLiteDatabase db, String sigla, int order) {
		ContentValues newValues = new ContentValues();
		newValues.put("ordem",order);
		String[] args = new String[]{sigla};
		db.update("canal", newValues, "sigla=?", args);
	}

}
