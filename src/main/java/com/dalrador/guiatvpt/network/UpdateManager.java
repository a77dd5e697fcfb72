/*
 * Decides when the stored TV program data is stale and refreshes it from a remote API. A
 * singleton, built once from a Context, writes the channel endpoint into static fields. Nearly
 * every other member is static and shares module-wide state: the last update date, an error flag
 * and message, day counts and a progress listener. Update methods take a channel cursor from
 * Database and post the channel acronyms with day counts. On a non-null JSON array they delete
 * those channels' programs, insert the parsed programs channel by channel, then mark the channels
 * updated. getInstance must run before any update, since CANAIS_URL is set only in the
 * constructor.
 */
package com.dalrador.guiatvpt.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.objects.ProgramTV;
import com.dalrador.guiatvpt.util.DebugMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
	/**
	 * Static, so a listener set through the instance applies to every update; each call replaces
	 * the previous listener.
	 */
	private static OnUpdateIncrementListener mOnUpdateIncrementListener;

	public void setOnUpdateIncrementListener(OnUpdateIncrementListener listener) {
		mOnUpdateIncrementListener = listener;
	}

	public interface OnUpdateIncrementListener {
		void onUpdateIncrement(int i, int total, String channel_acronym);
	}

	private static UpdateManager _instance;

	/**
	 * Runs only once, through getInstance, and fills the static URLs that updateChannelsPrograms
	 * posts to.
	 */
	private UpdateManager(Context context) {
		// Set context
		this.context = context;
		// Compute url

		UpdateManager.ROOT_URL = GetServerFullUrl(context,
				R.string.api_suffix_url);
		UpdateManager.CANAIS_URL = UpdateManager.ROOT_URL + "/canais";
	}
	
	/**
	 * Joins the prefix and suffix string resources with no separator, so the resources must carry
	 * any slash themselves.
	 */
	public static String GetServerFullUrl(Context ctx, int url_suffix_resid) {
		String hotel_prefix_url = ctx.getResources().getString(
				R.string.api_prefix_url);
		String suffix_url = ctx.getResources().getString(url_suffix_resid);
		String result = hotel_prefix_url + suffix_url;
		return result;
	}

	/**
	 * The Context from the first call is kept for the process, and contexts passed later are
	 * ignored.
	 */
	public static synchronized UpdateManager getInstance(Context context) {
		if (_instance == null)
			_instance = new UpdateManager(context);
		return _instance;
	}

	public static final String PREFS_NAME = "PrefsFile";
	public static String ROOT_URL = null;
	private static String CANAIS_URL = null;
	@SuppressLint("SimpleDateFormat")
	public static String languageCode = "default";
	/**
	 * The epoch default makes isUpdated return false until updateDate stores a real time.
	 */
	public static String updatedDate = "1970-01-01 00:00:00";
	public static String userAgent = "";
	public static int installCode = -1;
	public static int error = 0;
	public static String errorMessage = "";
	public static boolean autoUpdate = true;
	public static float dataVersion = 1.0f;

	public static int numDaysFavorites = 4;
 	public static int numDaysHistory = 2;
 	public static int numDaysNotFavs = 2;
	
	public static int numStarts = 0;
	public static int timeDifference = 0;
	public static String defaultTimeZone = "Europe/Lisbon";
	/**
	 * This pattern must match updatedDate, the prefs value and the channel "atualizado" column,
	 * because all three are parsed with it.
	 */
	public static SimpleDateFormat formater = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * '%' is not a pattern letter, so the literal %20 stands in for the space in URL text.
	 */
	public static SimpleDateFormat urlFormater = new SimpleDateFormat(
			"yyyy-MM-dd%20HH:mm:ss");

	private static String tag = "UpdateManager";

	private Context context;

	/**
	 * Returns true only when now is strictly before the last update plus 12 hours. For example,
	 * after an update at 08:00 it is true at 19:59 and false at 20:00. An unparsable date falls
	 * through to false, which asks for an update.
	 */
	public static boolean isUpdated() {
		try {

			Calendar cal_now = Calendar.getInstance();
			Calendar cal_updated = Calendar.getInstance();
			Date last_updated = formater.parse(updatedDate);
			DebugMode.println("last_updated was " + last_updated);
			cal_updated.setTime(last_updated);

			cal_now.setTime(new Date());
			cal_updated.add(Calendar.HOUR, 12);
			boolean res = cal_now.before(cal_updated);

			if (res) {
				DebugMode.println("No need for update!");
				return true;
			} else {
				DebugMode.println("Update needed!");
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false;
	}

	@SuppressLint("SimpleDateFormat")
	public static boolean has_updates() {
		return !isUpdated();
	}

	public static void resetDatabase() {
		Database.truncateDatabase();
		Database.firstTimeLoadChannelsDB(true);
	}

	/**
	 * Returns true when the channel has no programs, when its "atualizado" time is more than 12
	 * hours old, or when that time cannot be parsed. It assumes the channel row exists, since
	 * moveToFirst's result is not checked.
	 */
	public static boolean needUpdate(String acronym) {
		boolean result = true;
			Cursor cursor = Database.getProgramsFromChannel(acronym);
			if (cursor.getCount() == 0) {
				DebugMode.println(acronym + ": needs update, reason: tv programs count equals zero!");
				cursor.close();
			} else {
				cursor.close();
				cursor = Database.getChannelCursor(acronym);
				cursor.moveToFirst();
				String atualizado = cursor.getString(cursor
						.getColumnIndex("atualizado"));

				try {
					Calendar cal_now = Calendar.getInstance();
					Calendar cal_updated = Calendar.getInstance();
					Date last_updated = formater.parse(atualizado);
					cal_updated.setTime(last_updated);

					cal_now.setTime(new Date());
					cal_updated.add(Calendar.HOUR, 12);
					// Calendar.compareTo gives 1 only when now is strictly later, so exactly 12
					// hours still counts as fresh.
					int value = cal_now.compareTo(cal_updated);
					if (value == 1) {
						// now has passed last update by more than 12 hours
						DebugMode.println(acronym + ": needs update, reason: Last update date was more than twelve hours!");
						DebugMode.println(acronym + ": last update was " + last_updated);
						result =  true;
					} else {
						DebugMode.println(acronym + ": doesnt need update!");
						result = false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
					// On a parse failure this returns true.
					cursor.close();
					return result;
				}
				cursor.close();
			}

		return result;
	}

	/**
	 * The "favorito" flag in the first row picks the favourites day count rather than the
	 * non-favourites one.
	 */
	public static boolean updateChannel(String acronym) {
		boolean isFav = false;
		Cursor c = Database.getChannelCursor(acronym);
		c.moveToFirst();

		if (c.getInt(c.getColumnIndex("favorito")) == 1) {
			isFav = true;
		}

		return updateChannelsPrograms(c, isFav);
	}

	/**
	 * Writes the same formatted time to the static field and to prefs under "updated", so the
	 * value survives a restart. commit writes synchronously.
	 */
	public static void updateDate(Context c) {
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		Date today = new Date();
		UpdateManager.updatedDate = UpdateManager.formater.format(today);
		editor.putString("updated", UpdateManager.formater.format(today));
		editor.commit();
	}

	/**
	 * Resetting to the epoch makes the next isUpdated call return false and so forces an update.
	 */
	public static void invalidateUpdateDate(Context c) {
		SharedPreferences settings = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		UpdateManager.updatedDate = "1970-01-01 00:00:00";
		editor.putString("updated", "1970-01-01 00:00:00");
		editor.commit();
	}

	/**
	 * The update date is recorded unless the request failed, so a failed fetch is tried again at
	 * the next check.
	 */
	public static boolean updateFavorites(Context c) {
		boolean result = updateChannelsPrograms(
				Database.getChannelsFavorited(), true);
		if (error == 0)
			updateDate(c);
		return result;
	}
 
	public static boolean updateNotFavorites() {
		return updateChannelsPrograms(Database.getChannelsNotFavorited(), false);
	}

	/**
	 * All channels are requested with the non-favourites day count, even favourites.
	 */
	public static boolean updateAllChannelsPrograms() {
		return updateChannelsPrograms(Database.getAllChannels(), false);
	}

	public static boolean updateChannelsDatabase() {
	
		DebugMode.println("START UPDATING DB");
		return Database.recreateDB();
	}

	@SuppressLint("SimpleDateFormat")
	private static boolean updateChannelsPrograms(Cursor cursor,
			boolean areFavorites) {
		DebugMode.println("start update");
		// An empty cursor returns with error still 0, so updateFavorites records the date even
		// though nothing was fetched.
		error = 0;
		boolean result = true;
		if (cursor.getCount() == 0) {
			result = false;
			cursor.close();
		} else {		
	
			ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
			ArrayList<String> channels = new ArrayList<String>();
		    
			// For favourites AAA and BBB the body is numDias=4, numDiasHistorico=2, siglas[]=AAA,
			// siglas[]=BBB.
			if (areFavorites) {
			  values.add(new BasicNameValuePair("numDias",String.valueOf(numDaysFavorites)));
			} else {
			  values.add(new BasicNameValuePair("numDias",String.valueOf(numDaysNotFavs)));
			}
			values.add(new BasicNameValuePair("numDiasHistorico",String.valueOf(numDaysHistory)));
			DebugMode.println("get db");
	
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				String sigla = cursor.getString(cursor.getColumnIndex("sigla"));
				values.add(new BasicNameValuePair("siglas[]", sigla));
				channels.add(sigla);
			}
			cursor.close();
	
			DebugMode.println("Remove programs from all channels");
			String[] channelsArray = new String[channels.size()];
			channels.toArray(channelsArray);
	
			DebugMode.println("Make Post Request");
			JSONArray CanaisJson = APIRequest.makePOSTRequestArray(CANAIS_URL, values);
			DebugMode.println("Parse Json");
	
			if (CanaisJson != null) {
				// Programs are deleted only once the response is in, so a failed request keeps
				// these channels' programs.
				Database.removeProgramsFromChannel(channelsArray);
				int length = CanaisJson.length();
				String sigla = "";
				
				// The listener is called twice per entry. The first call carries the previous
				// entry's acronym, which is empty for entry 1. The second call carries the current
				// acronym, and exceptions from it are caught.
				for (int i = 0; i < length; i++) {
					DebugMode.println("canal "+ (i+1) +"/" + length);
					if (mOnUpdateIncrementListener != null) {
						mOnUpdateIncrementListener
						.onUpdateIncrement(i+1, length, sigla);
					}
					
					
					try {
						JSONObject Canal = CanaisJson.getJSONObject(i);
						sigla = Canal.getString("sigla");
						
						
						try {
							if (mOnUpdateIncrementListener != null) {
								mOnUpdateIncrementListener
								.onUpdateIncrement(i+1, length, sigla);
							}
						} catch (Exception e) {
							 e.printStackTrace();
						}
						
						
						
						// A missing key here or in any program field throws JSONException, which
						// skips this channel. Its parsed programs are dropped because
						// UpdateChannels is never reached, and its old ones are already deleted.
						JSONArray ProgramasJson = Canal.getJSONArray("programas");
	
						ArrayList<ProgramTV> programs = new ArrayList<ProgramTV>();
						
						
						int numPrograms = ProgramasJson.length();
						if (numPrograms == 0) {
							DebugMode.println("O CANAL " + sigla +" não tem programas!");
						}
						for (int j = 0; j < numPrograms; j++) {
							ProgramTV p = new ProgramTV();
							JSONObject Programa = ProgramasJson.getJSONObject(j);
	
							p.dataFim = Programa.getString("dataFim");
							p.dataInicio = Programa.getString("dataInicio");
							p.descricao = Programa.getString("descricao");
							p.descricaoCurta = Programa.getString("descricaoCurta");
							p.duracao = Programa.getString("duracao");
							p.sigla = sigla;
							p.titulo = Programa.getString("titulo");
	
							programs.add(p);
						}
	
						
						Database.UpdateChannels(programs);
					} catch (JSONException e) {
						e.printStackTrace();
	
					}
				}
	
				DebugMode.println("set all update");
				// Marks every requested channel updated, including any that were missing from the
				// response or skipped by a JSON error.
				Database.setChannelAsUpdated(channelsArray);
				
				DebugMode.println("end");
			} else {
				result = false;
				DebugMode.println("result not ok!");
				// error is cleared when an update starts and set here, so it tells whether the last
				// update failed; errorMessage keeps the last failure.
				error = 1;
				errorMessage = "getprogramacao";
			}
		}

		return result;
	}

	/**
	 * Returns true only when an active network exists, is available and is connected. Each check
	 * fetches the active network again.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected();
	}

}
