/*
 * Launch screen that copies saved settings into UpdateManager's static fields, records the device
 * time zone, then pins the process default zone to Europe/Lisbon. On each start, checkState
 * chooses between rebuilding the channel database, running a first-time download, checking for
 * updates, or going straight to AgoraTvActivity. The network work runs in LoaderTaskUpdate and
 * LoaderTaskHasUpdates, which report back to onLoaderTaskFinished by string. That method chains on
 * to a further update, the intro, or startApp. checkState depends on is_first and the settings
 * loaded in onCreate, and updateFinish records a successful update.
 */
package com.dalrador.guiatvpt.activities.splash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.actionbar.TrackerSuperActivity;
import com.dalrador.guiatvpt.activities.main.AgoraTvActivity;
import com.dalrador.guiatvpt.data.DataDbHelper;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.handler.BillingHandler;
import com.dalrador.guiatvpt.handlers.FontHandler;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.AllChannels;
import com.dalrador.guiatvpt.util.DebugMode;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends TrackerSuperActivity implements LoaderTaskUpdate.OnLoaderTaskFinishedListener {


	private boolean is_first;
	private boolean update_channels=false;
	public final static String PREFS_NAME = "PrefsFile";
	/**
	 * Static flag set by IntroActivity's skip button.
	 */
	public static boolean intro_resume = false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fonts are loaded once, before the first screen's title asks for them.
		FontHandler.getInstance().init(getApplicationContext());
		super.onCreate(savedInstanceState);
		
		DataDbHelper myDbHelper = DataDbHelper.getInstance(getApplicationContext());
        // The Database singleton must exist before checkState counts channels through it.
        Database.getInstance(myDbHelper);
		
        // Inherited field from TrackerSuperActivity, cleared before the splash layout is set.
        onResumeCheckUpdate = false;
        
		setContentView(R.layout.splash_screen);
		this.getActionBar().hide(); 
		System.out.println("Zone= "+ TimeZone.getDefault().getID());
		System.out.println("updatemanager Zone= "+ UpdateManager.defaultTimeZone);
		//store app preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        UpdateManager.getInstance(getApplicationContext());
        // Each saved value replaces the UpdateManager field; the field's current value is the
        // fallback when a key is missing.
        UpdateManager.updatedDate = settings.getString("updated", UpdateManager.updatedDate);
        UpdateManager.numDaysFavorites = settings.getInt("numFavs", UpdateManager.numDaysFavorites);
        UpdateManager.numDaysNotFavs = settings.getInt("numNotFavs", UpdateManager.numDaysNotFavs);
        UpdateManager.numDaysHistory = settings.getInt("numHist", UpdateManager.numDaysHistory);
        UpdateManager.dataVersion = settings.getFloat("dataVersion", UpdateManager.dataVersion);
        UpdateManager.numStarts = settings.getInt("num_starts", UpdateManager.numStarts);
        // Incremented on every create and written back below as num_starts.
        UpdateManager.numStarts++;
        boolean defaultTimeIsSet = true;
        // An empty string means no zone has been saved yet. The device zone is then taken and
        // saved once, and it must be read before the default is switched to Lisbon below.
        UpdateManager.defaultTimeZone = settings.getString("defaultTimeZone", "");
        if(UpdateManager.defaultTimeZone.equals("")){
        	UpdateManager.defaultTimeZone = TimeZone.getDefault().getID();
        	defaultTimeIsSet=false;
        	
        }
        TimeZone Lisbon = TimeZone.getTimeZone("Europe/Lisbon");
        // From here on, TimeZone.getDefault returns Lisbon for the whole process.
        TimeZone.setDefault(Lisbon);
        checkPremium();
        
        SharedPreferences settings2 = getSharedPreferences("com.dalrador.guiatvpt_preferences", 0);
        UpdateManager.autoUpdate = settings2.getBoolean("pref_atualizacao_automatica", UpdateManager.autoUpdate);
        
        WebView web = new WebView(this);
        WebSettings websettings = web.getSettings();
        // A throwaway WebView supplies the device browser user agent for network requests, and is
        // destroyed once read.
        UpdateManager.userAgent = websettings.getUserAgentString();
        web.destroy();
        
        // Defaults to true, so a fresh install counts as a first run until updateFinish stores
        // false.
        is_first = settings.getBoolean("first_time", true);
        SharedPreferences.Editor editor = settings.edit(); //saves the changes made to the file
        editor.putInt("num_starts", UpdateManager.numStarts);
        if(defaultTimeIsSet==false)
        	editor.putString("defaultTimeZone", UpdateManager.defaultTimeZone);
        // commit writes synchronously, before checkState runs in onStart.
        editor.commit();
        System.out.println("numstarts="+ UpdateManager.numStarts);
	}

	
	/*
	 * Difference between Default time Zone and Lisbon Timezone
	 */
	public long getSecondsDifferenceFromLisbon(){
		
		TimeZone Lisbon = TimeZone.getTimeZone("Europe/Lisbon");
		Calendar defaultCalendar = Calendar.getInstance();
		Calendar lisbonCalendar = Calendar.getInstance(Lisbon);

		// The default zone's offset from UTC less Lisbon's, both now and with daylight saving; for
		// example 3600 when the default zone is an hour ahead of Lisbon.
		return (defaultCalendar.getTimeZone().getOffset(defaultCalendar.getTimeInMillis())
				- Lisbon.getOffset(lisbonCalendar.getTimeInMillis()))/1000;
	}
	
	
	@Override
	public void onStart(){
		super.onStart();
		// Billing is initialised on every start, before the state check.
		BillingHandler.getInstance().initBilling(this);
		checkState();
	}

	public void checkState(){
		checkState(true);
	}

	
	/*
	 * Check for: channel count
	 * 		first_time
	 * 		auto-update
	 * if autoupdate
	 * 		is database updated?
	 * if database was updated
	 * 		start app
	 */
	public void checkState(boolean checkDB){
		
		
		// The channel rebuild runs only when this is not the first run, checkDB is true, and the
		// counts differ. Short-circuit evaluation means the database is counted only when the
		// first two conditions hold.
		if(is_first==false && checkDB == true && checkNumFavs()==true){
			System.out.println("UpdateChannels!");
			showUpdateChannelsDialog();
		}
		else{
			// Returns once startApp is scheduled, so the branches below do not start the app again.
			if(DataDbHelper.updateDatabase){
				DebugMode.println("detected update, overriding update check to later");
				startApp(true);
				return;
			}
			// A first run downloads everything. Otherwise the app starts at once if autoUpdate is
			// off, and asks the server only when autoUpdate is on and isUpdated is false.
			if(is_first)
				showFirstTimeUpdateDialog();
			else{
				if (UpdateManager.autoUpdate==false){
					startApp(true);
				}
				else{
					if(UpdateManager.isUpdated()==false){
						checkUpdate();
					}
					else{
						startApp(true);
					}
				}
			}
		}
	}
	
	
	
	public boolean checkNumFavs(){
		int count = Database.GetAllChannelInDBCount();
		int db_count = AllChannels.getChannels().size();
		System.out.println("DB Device channels = " + count);
		System.out.println("Guia tv channels = " + db_count);		
		// Any mismatch counts, in either direction; for example 120 in the device database against
		// 118 in AllChannels returns true.
		if(count!=db_count)
			return true;
		return false;
	}
	
	public void showUpdateChannelsDialog(){
		// Without network, an alert is shown whose dismissal calls this method again, so the
		// rebuild is retried each time the alert closes.
		if(!UpdateManager.isNetworkAvailable(getApplicationContext()))
		{
			DialogInterface.OnDismissListener o = new DialogInterface.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface dialog) {
					showUpdateChannelsDialog();
					
				}
			};
			showAlertNoInternet(true,this,o);
		}
		else
		{
			// Setting the listener after execute still works: onPostExecute is posted to the UI
			// thread and cannot run until this method returns.
			LoaderTaskUpdate loader2 = (LoaderTaskUpdate) new LoaderTaskUpdate(this, LoaderTaskUpdate.LOADER_UPDATE_DB_CHANNELS).execute();
			loader2.setOnLoaderTaskFinishedListener(this);			
		}
			
	}
	
	
	/*
	 * Starts the main activity, delayed when the splash screen is shown
	 */
	private void startApp(boolean showSplashScreen){
		// Captured because inside the TimerTask, this refers to the task.
		final SplashActivity activity =this;
		final Timer t = new Timer();
		TimerTask task = new TimerTask()
		{
	    // Runs on the Timer's thread, not the UI thread.
	    public void run()
	    {
	      Intent dashboard = new Intent(activity, AgoraTvActivity.class);
	      dashboard.putExtra("starting_first_time", true);
	      finish();
	      startActivity(dashboard);
	      // The timer's only task has run, so its thread ends here.
	      t.cancel();
	    }
		};
		
		// With the splash shown, the main screen opens after 1500 ms; without it, at once.
		if(showSplashScreen)
			t.schedule(task,1500);
		else
			t.schedule(task,0);
	}

	public void startUpdate(){
		// is_first picks a first-time load (reset and favorites) or a favorites-only update.
		LoaderTaskUpdate loader = (LoaderTaskUpdate) new LoaderTaskUpdate(this, is_first).execute();
		loader.setOnLoaderTaskFinishedListener(this);
	}
	
	public void checkUpdate(){
		LoaderTaskHasUpdates loader = (LoaderTaskHasUpdates) new LoaderTaskHasUpdates(this, is_first).execute();
		loader.setOnLoaderTaskFinishedListener(this);
	}


	public void showFirstTimeUpdateDialog(){
				if(!UpdateManager.isNetworkAvailable(getApplicationContext())){
					DialogInterface.OnDismissListener o = new DialogInterface.OnDismissListener(){

						@Override
						public void onDismiss(DialogInterface dialog) {
							showFirstTimeUpdateDialog();
							
						}
					};
					showAlertNoInternet(true,this,o);
				}
				else
					startUpdate();
	}
	
	public void showIntro(){
		Intent intent = new Intent(this, IntroActivity.class);
		startActivity(intent);
		// Finishing after starting the intro takes the splash off the back stack.
		this.finish();
	}
	
	/**
	 * Asks whether to update. Update either starts the update or, without network, shows an alert
	 * whose dismissal reopens this dialog. Cancel starts the app with no delay.
	 */
	public void showCheckUpdateDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(getResources().getString(R.string.update_check_dialog_text))
    	       .setCancelable(false)
    	       .setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	                dialog.cancel();
    	                if(!UpdateManager.isNetworkAvailable(getApplicationContext()))
						{
    	                	DialogInterface.OnDismissListener o = new DialogInterface.OnDismissListener(){

    							@Override
    							public void onDismiss(DialogInterface dialog) {
    								showCheckUpdateDialog();
    								
    							}
    						};
    						showAlertNoInternet(false,SplashActivity.this,o);
						}
						else
							startUpdate();
    	                
    	           }
    	       })
    	       .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	                dialog.cancel();
    	                startApp(false);
    	               }
    	       });
    	builder.setTitle(getResources().getString(R.string.update_check_dialog_title));     	
    	AlertDialog alert = builder.create(); 
    	
    	alert.show();
	}

	@Override
	public void onLoaderTaskFinished(String taskName) {
		DebugMode.println("task=" + taskName);
		// Results chain on: "hasUpdate" and "updated_db" start a favorites update when the network
		// is up. "updated" saves the update and then opens the intro on a first run. Other known
		// results start the app after the splash delay, and anything unrecognised starts it at
		// once.
		if(taskName == "hasUpdate"){
			if(!UpdateManager.isNetworkAvailable(getApplicationContext()))
			{
				startApp(true);
			}
			else
				startUpdate();
		}
		else if (taskName == "noUpdate"){
			startApp(true);
		}
		else if (taskName == "updated"){
			// updateFinish runs while is_first is still true, so the first run also saves
			// dataVersion.
			if (is_first){				
				updateFinish();
				showIntro();
			}
			else{
				updateFinish();
				startApp(true);
			}
		}
		else if (taskName == "notUpdated"){
			startApp(true);
		}
		else if (taskName == "unknown"){
			startApp(true);
		}
		else if (taskName == "outofmemory"){
			DebugMode.println("Out of Memory Updating Favorites!");
			startApp(true);
		}
		else if (taskName == "updated_db"){
			DebugMode.println("UPDATED DB ENDED SUCCESSFULLY!");
			// A rebuild happens only when is_first is false, so startUpdate here runs a favorites
			// update.
			if(!UpdateManager.isNetworkAvailable(getApplicationContext()))
			{
				startApp(true);
			}
			else
				startUpdate();
		}
		
		else{
			DebugMode.println("Error searching for updates!");
			startApp(false);
		}
	}
	
	@Override
	public void updateFinish(){
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit(); //saves the changes made to the file
		Date today = new Date();
		// The same formatted date goes into the static field and into the saved preferences.
		UpdateManager.updatedDate = UpdateManager.formater.format(today);
		editor.putString("updated",UpdateManager.formater.format(today));
		if(is_first){
			DebugMode.println("Data version change: " + UpdateManager.dataVersion);
			editor.putFloat("dataVersion", UpdateManager.dataVersion);
		}
		// Clearing first_time makes is_first false on the next launch.
		editor.putBoolean("first_time", false);
		editor.commit();
	}
}
