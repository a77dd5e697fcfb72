/*
 * Base activity that sets up the database, a slide menu and orientation rules for the app's
 * screens, then handles rotation, resume-time updates and dialogs. onCreate, unless timelineActive
 * is already set, primes the Database singleton, runs the parent setup and then checkInstanceOf,
 * which picks portrait locking or a slide menu by the subclass's simple name. setUpOrientation,
 * when enableTimeLine is true, registers an orientation listener that switches to TimeLine on
 * landscape and hands it the current class name. onResume may start a favourites update whose
 * result comes back through onLoaderTaskFinished. Static helpers show no-internet and
 * update-confirmation dialogs, and checkPremium and updateFinish read and write dates in the
 * PrefsFile preferences.
 */
package com.dalrador.guiatvpt.activities.actionbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.main.TimeLine;
import com.dalrador.guiatvpt.activities.splash.LoaderTaskUpdate;
import com.dalrador.guiatvpt.data.DataDbHelper;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.handler.SimpleSlideMenuDelegate;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.ui.CustomAds;
import com.dalrador.guiatvpt.ui.SimpleSlideMenu;
import com.dalrador.guiatvpt.ui.SimpleSlideMenuItem;
import com.dalrador.guiatvpt.util.DebugMode;
import com.dalrador.guiatvpt.util.Functions;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class TrackerSuperActivity extends ActionBarSuperActivity implements LoaderTaskUpdate.OnLoaderTaskFinishedListener{
    /**
     * Name of the shared preferences file read by checkPremium and written by updateFinish.
     */
    public static final String PREFS_NAME = "PrefsFile";

    public static ArrayList<SimpleSlideMenuItem> menuItens;
    /**
     * Must be true for onResume to consider starting an update; defaults to false.
     */
    public boolean onResumeCheckUpdate = false;
    /**
     * When false, setUpOrientation locks portrait instead of watching rotation.
     */
    public boolean enableTimeLine = true;
    protected boolean isHome;

    protected OrientationEventListener myOrientationEventListener;

    public SimpleSlideMenu slideMenu;

    public boolean interstitialShown = false;
    /**
     * Activity given to setUpOrientation; the orientation listener reads the current screen
     * orientation from it.
     */
    protected Activity thisAct;
    /**
     * Set to true by the orientation listener on each callback.
     */
    protected boolean timelineActive = false;
    private TextView mCustomTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs only while timelineActive is false; the Database singleton is created from
        // the db helper before the parent's onCreate runs.
        if(!timelineActive){
            Database.getInstance(DataDbHelper.getInstance(this));
            super.onCreate(savedInstanceState);
            checkInstanceOf();
            isHome = false;
        }
    }

    private void checkInstanceOf(){
        // Dispatches on the runtime subclass's simple name, so renaming a subclass changes how it
        // is treated here.
        String name = this.getClass().getSimpleName();

        // These three screens are locked to sensor portrait and get no slide menu.
        if(name.equals("SplashActivity")||name.equals("CreditosActivity")||name.equals("ContactActivity")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } 
        else if(!name.equals("TimeLine")){
            // Every other screen except TimeLine gets a slide menu; the delegate builds the items
            // and is then given the created menu.
            SimpleSlideMenuDelegate slideMenuDelegate = new SimpleSlideMenuDelegate();
            ArrayList<SimpleSlideMenuItem> menuItens = slideMenuDelegate.CreateSlideMenu(this, slideMenu);

            slideMenu = new SimpleSlideMenu(this, true, menuItens);
            // Limits opening the menu by swipe to the screen margin.
            slideMenu.getSlideMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            slideMenuDelegate.slideMenu = slideMenu;

            if (name.equals("ProgramsListActivity")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        // On AgoraTvActivity the menu opens by itself while numStarts is below 5; at numStarts 3
        // it shows, at 5 it does not.
        if (name.equals("AgoraTvActivity")&&UpdateManager.numStarts < 5){
            SlidingMenu sm = slideMenu.getSlideMenu();
            if (sm != null ) sm.showMenu(true);
        }
    }

    protected void setUpOrientation(Activity activity){
        // With enableTimeLine true, this allows sensor rotation, stores the activity, then builds
        // the listener before enabling it, since enable is called on the field the builder
        // assigns.
        if (!enableTimeLine ) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            thisAct = activity;
            orientationSetUpdateListeners2();
            myOrientationEventListener.enable();
        }
    }

    public void orientationSetUpdateListeners2()
    {
        // Each callback re-reads the screen orientation from thisAct, so thisAct must be set
        // first, as setUpOrientation does.
        myOrientationEventListener = new OrientationEventListener(this.getApplicationContext(),SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int degrees) {
                timelineActive = true;
                int oreantation = Functions.getScreenOrientation(thisAct);
                // switch to the timeline when the device is turned to landscape
                if ( oreantation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || oreantation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    // Disabling first stops further callbacks from launching TimeLine again while
                    // this activity finishes.
                    myOrientationEventListener.disable();
                    // The concrete subclass name is stored in TimeLine's static lastClass before
                    // TimeLine starts.
                    String lastClass = TrackerSuperActivity.this.getClass().getName();
                    Intent i = new Intent(getApplicationContext(),TimeLine.class);
                    // CLEAR_TOP removes activities above an existing TimeLine instead of stacking
                    // a new one on top.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    TimeLine.lastClass = lastClass;
                    startActivity(i);
                    finish();
                }
            }

        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replaces the action bar icon with the menu icon and reapplies the title on every start.
        getActionBar().setIcon(R.drawable.ic_menu);
        setTitle(super.getTitle());
    }

    @Override
    protected void onResume(){
        super.onResume();
        // An update task starts only when all four conditions hold; it updates the favourites.
        if(onResumeCheckUpdate && UpdateManager.autoUpdate && UpdateManager.isNetworkAvailable(getApplicationContext()) && !UpdateManager.isUpdated() ){
            // The update runs asynchronously; the listener is attached after execute and receives
            // the result in onLoaderTaskFinished.
            int updateOperation = LoaderTaskUpdate.LOADER_UPDATE_FAVORITES;
            final LoaderTaskUpdate loader = (LoaderTaskUpdate) new LoaderTaskUpdate(this, updateOperation).execute();
            loader.setOnLoaderTaskFinishedListener(this);
        }
    }

    @Override 
    protected void onPause(){
        super.onPause();
        // Null-checked because the listener exists only after setUpOrientation ran with
        // enableTimeLine true; onStop repeats the same disable.
        if (myOrientationEventListener != null) myOrientationEventListener.disable();
    }

    @Override
    protected void onStop(){
        super.onStop();
        if(myOrientationEventListener != null) myOrientationEventListener.disable();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the slide menu, which is null on screens that never built one;
        // the event is consumed either way.
        if (item.getItemId() == android.R.id.home) {
	
				try{
					if(slideMenu!= null){
						slideMenu.toogle();
					}
				}
				catch(NullPointerException e){
					e.printStackTrace();
				}	
				return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void disableSlideMenu(){
        // Requires slideMenu to have been created by checkInstanceOf.
        slideMenu.disableSlidingMenu();
    }

    @SuppressWarnings("deprecation")
    public static void showAlertNoInternet(final boolean finish,final Activity act,OnDismissListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setMessage(act.getResources().getString((R.string.no_internet_dialog_text)))
                .setCancelable(false)
                .setPositiveButton(act.getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent myIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        act.startActivity(myIntent);
                    }
                })
                .setNegativeButton(act.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if(finish)
                            act.finish();
                    }
                });
        builder.setTitle(act.getResources().getString(R.string.no_internet_dialog_title));
        AlertDialog alert = builder.create();
        alert.show();
        if(listener!=null)
            alert.setOnDismissListener(listener);
    }

    public static void showAlertConfirmUpdate(DialogInterface.OnClickListener onClickListener,Context context){
        // Uses the default update message resource.
        showAlertConfirmUpdate(onClickListener, R.string.update_dialog_message, context);
    }

    public static void showAlertConfirmUpdate(DialogInterface.OnClickListener onClickListener, int dialog_message,Context context){

        // Yes runs onClickListener; No has no listener and only closes the dialog.
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(context.getString(dialog_message));
        bld.setPositiveButton(android.R.string.yes,  onClickListener);
        bld.setNegativeButton(android.R.string.no,  null);
        bld.create().show();
    }

    @Override
    public void onLoaderTaskFinished(String TaskName) {
        if(TaskName != "updated")
            if(TaskName.equals("outofmemory")){
                new AlertDialog.Builder(this).setMessage("Falta de mem\u00f3ria... Por favor feche aplica\u00e7\u00f5es ou reinicie o telem\u00f3vel e tente novamente.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .show();
                UpdateManager.invalidateUpdateDate(getApplicationContext());
            }
    }

    protected void checkPremium(){
        // Ads are turned off only when temp_date parses and lies after now; an empty, missing or
        // unparsable value leaves the ad setting untouched. A stored date of tomorrow disables
        // ads, yesterday does not.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        Date today = new Date();
        String temp = settings.getString("temp_date", "");
        Date temp_date = new Date();
        if (temp.equals("") == false) {
            boolean hasDate = true;
            try {
                temp_date = UpdateManager.formater.parse(temp);
            } catch (ParseException e) {
                e.printStackTrace();
                hasDate = false;
            }
            if (hasDate) {
                DebugMode.println("Data temp premium: " + temp_date);
                boolean bool = temp_date.after(today);
                DebugMode.println("BOOLean value? " + bool);
                if (bool)
                    CustomAds.setShowAds(false);
            }
        } else {
            DebugMode.println("null premium temp date");
        }
    }

    public void updateFinish(){
        // Stamps the current time, formatted with UpdateManager.formater, into both
        // UpdateManager.updatedDate and the updated preference; commit writes it synchronously.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        Date today = new Date();
        UpdateManager.updatedDate = UpdateManager.formater.format(today);
        editor.putString("updated", UpdateManager.formater.format(today));	
        editor.commit();
    }
}
