/*
 * Hosts a three-tab screen whose action-bar tabs and ViewPager pages stay in step: picking a tab
 * moves the pager, and swiping the pager selects the tab and calls update(). While the activity is
 * resumed, a Timer calls update() on the UI thread at once and then every 30 seconds. update()
 * hides the ad views when ads are off and starts a LoaderTaskUpdate when
 * DataDbHelper.updateDatabase is set. It then asks each page fragment's adapter to reload. A
 * manual update from the options menu cancels the timer; onResume and onLoaderTaskFinished
 * cancel any current timer before scheduling a new one, and onDestroy cancels the last.
 */
package com.dalrador.guiatvpt.activities.main;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.actionbar.TrackerSuperActivity;
import com.dalrador.guiatvpt.activities.splash.LoaderTaskUpdate;
import com.dalrador.guiatvpt.data.DataDbHelper;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.ui.CustomAds;
import com.dalrador.guiatvpt.ui.SlideMenuCustom;
import com.dalrador.guiatvpt.util.DebugMode;
import com.dalrador.guiatvpt.util.FunctionsGuiaTV;

import java.util.Timer;
import java.util.TimerTask;

public class AgoraTvActivity extends TrackerSuperActivity implements ActionBar.TabListener, ImageLoadingListener {
	private SlideMenuCustom sm;
	private MainPagerAdapter fragmentAdapter;
	private ViewPager mPager;
	private ActionBar actionBar;
	/**
	 * Read from the launching intent's extra; onStart clears it on the first start, so only that
	 * first start skips the interstitial query.
	 */
	private boolean starting_first_time = false;
	private CustomAds Ads;
	/**
	 * Recreated in onResume and onLoaderTaskFinished rather than reused, because a java.util.Timer
	 * cannot schedule tasks once it has been cancelled.
	 */
	private Timer autoUpdate;
	boolean continue_update = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main); 
		FunctionsGuiaTV.StartImageLoader(getApplicationContext(), this);

		// Get the extra value sent by the intent
		starting_first_time = getIntent().getBooleanExtra("starting_first_time", false);
		if (starting_first_time)
			System.out.println("Starting first time!");

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		mPager = (ViewPager) findViewById(R.id.pager);
		FragmentManager fm = getSupportFragmentManager();

		// Setup action bar for tabs
		actionBar = getActionBar();
		// Tabs are added in the order passou, agoranatv, aseguir, so their positions 0, 1 and 2
		// are the same indices the pager uses in onTabSelected and onPageSelected.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.Tab tab = actionBar.newTab();
		tab.setText(R.string.passou);
		tab.setTabListener(this);
		actionBar.addTab(tab);

		tab = actionBar.newTab();
		tab.setText(R.string.agoranatv);
		tab.setTabListener(this);
		actionBar.addTab(tab);

		tab = actionBar.newTab();
		tab.setText(R.string.aseguir);
		tab.setTabListener(this);
		actionBar.addTab(tab);

		setUpOrientation(this);

		ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// When swiping between different app sections, select the
				// corresponding tab.
				// We can also use ActionBar.Tab#select() to do this if we have
				// a reference to the
				// Tab.
				actionBar.setSelectedNavigationItem(position);
				
				// Every swipe also refreshes the data, in addition to the 30-second timer.
				update();
			}
		};
		mPager.setOnPageChangeListener(pageChangeListener);

		fragmentAdapter = new MainPagerAdapter(fm, this);;
		mPager.setAdapter(fragmentAdapter);
		mPager.setCurrentItem(AgoraTvFragment.AGORA);
		
		setTitle(R.string.agoranatv);
		// Passes the DataDbHelper instance to the Database singleton; AgoraTvFragment makes the
		// same call before it queries.
		Database.getInstance(DataDbHelper.getInstance(this));
		// The pager ends on index 1 (FAVORITOS), which is the second tab, agoranatv, matching the
		// title set above.
		mPager.setCurrentItem(AgoraTvFragment.FAVORITOS);

        // Inicializar ads
        LinearLayout llad = (LinearLayout)findViewById(R.id.linearLayoutAds);
        ImageView iv = (ImageView)findViewById(R.id.imageViewDalradorAd);
        Ads = new CustomAds(this,llad,iv);
        
		// Sets a flag inherited from TrackerSuperActivity; this class never reads it.
		onResumeCheckUpdate = true;
	}

	@Override
	public void onDestroy() {
		try {			
			// A timer started by a load that ended while paused is still running here.
			if (autoUpdate != null)
				autoUpdate.cancel();
			Ads.onDestroy();
			super.onDestroy();		
		} catch (Exception e) {
			DebugMode.println("Error destroying mainActivity: " + e.getLocalizedMessage());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The first start only clears the flag; every later start goes on to the interstitial
		// check.
		if (starting_first_time) {
			starting_first_time = false;
		} else {
			if (!interstitialShown) {
				int seconds = Ads.queryNewInterstitial();
				System.out.println("Interstitial time = "+seconds);
			}

			// The inherited flag stays true after the first query, so later starts skip the query
			// while it remains set.
			interstitialShown = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
   	    Ads.onResume();
 		// Fragments are refreshed on every resume, so returning from another screen shows current
 		// data.
 		fragmentAdapter.refreshFragments();

		// A load that ended while paused has started a timer; it is cancelled before the new one.
		if (autoUpdate != null)
			autoUpdate.cancel();
		autoUpdate = new Timer();
		// A delay of 0 runs update() right away, and the period of 30000 ms repeats it every 30
		// seconds until cancel().
		autoUpdate.schedule(
				new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on the Timer's background thread, and update() touches
						// views, so the work is posted to the UI thread.
						AgoraTvActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								// update your views here
								update();
							}
						});
					}
				}, 0, 30000);
	}

	@Override
    public void onPause() {
       // Stops the ticks while the activity is paused; onResume schedules a new Timer.
       autoUpdate.cancel();
       Ads.onPause();
    	super.onPause();
    }
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		mPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Not used
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Not used
	}

	/**
	 * Called by the timer, by page swipes and after a load finishes. It only starts a download
	 * when the shared DataDbHelper.updateDatabase flag asks for one; otherwise it just makes the
	 * adapters reload.
	 */
	public void update() {
    	if(!CustomAds.showAds()){
    		LinearLayout llad = (LinearLayout)findViewById(R.id.linearLayoutAds);
    		ImageView iv = (ImageView)findViewById(R.id.imageViewDalradorAd);
    		llad.setVisibility(View.GONE);
    		iv.setVisibility(View.GONE);
    	}
    	if(DataDbHelper.updateDatabase){
    		// The flag is cleared before the network check, so the next 30-second tick cannot
    		// start a second loader. When there is no connection, no retry happens until the flag
    		// is set again.
    		DataDbHelper.updateDatabase = false;    		
    		// Check if there is internet connection on the device then continue
    		if (!UpdateManager.isNetworkAvailable(this.getApplicationContext())) {
    			DialogInterface.OnDismissListener o = new DialogInterface.OnDismissListener() {
    				@Override
    				public void onDismiss(DialogInterface dialog) {
    				}
    			};
    			TrackerSuperActivity.showAlertNoInternet(false, this, o);
    		} else {
    			// Cria task
    			LoaderTaskUpdate loader = (LoaderTaskUpdate) new LoaderTaskUpdate(this,
    					LoaderTaskUpdate.LOADER_UPDATE_FAVORITES).execute();
    			// Registering this activity means its onLoaderTaskFinished runs when the load
    			// ends; that method restarts the timer and calls update() again.
    			loader.setOnLoaderTaskFinishedListener(this);
    		}
    	}		
		
		// All three page fragments must exist. If any page has not been created yet, no adapter is
		// refreshed on this call.
		if (fragmentAdapter.getAgoraTvFragment() != null
				&& fragmentAdapter.getPassouFragment() != null
				&& fragmentAdapter.getAseguirFragment() != null) {
			if (fragmentAdapter.getAgoraTvFragment().adapter != null)
				fragmentAdapter.getAgoraTvFragment().adapter.notifyDataSetChanged();
			if (fragmentAdapter.getPassouFragment().adapter != null)
				fragmentAdapter.getPassouFragment().adapter.notifyDataSetChanged();
			if (fragmentAdapter.getAseguirFragment().adapter != null)
				fragmentAdapter.getAseguirFragment().adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The hardware menu key toggles the inherited slide menu, and the event still goes on
			// to the superclass.
			slideMenu.toogle();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.channel_update, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_update:
			TrackerSuperActivity.showAlertConfirmUpdate(
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							// Ticks are stopped during a manual load. If there is no internet and
							// the handler returns early, the timer stays cancelled until the next
							// onResume.
							autoUpdate.cancel();
							// Check if there is internet connection on the device then continue
							if (!UpdateManager.isNetworkAvailable(AgoraTvActivity.this.getApplicationContext())) {
								DialogInterface.OnDismissListener o = new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
									}
								};
								TrackerSuperActivity.showAlertNoInternet(false, AgoraTvActivity.this, o);
								return;
							}
							
							// If dialog confirmed then proceed with the update    
							// Cria task
							LoaderTaskUpdate loader = (LoaderTaskUpdate) new LoaderTaskUpdate(AgoraTvActivity.this,
									LoaderTaskUpdate.LOADER_UPDATE_FAVORITES).execute();
							loader.setOnLoaderTaskFinishedListener(AgoraTvActivity.this);
							
						}
					}, this);
			break;
		}
		// The superclass is called for every item, including menu_update.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onLoaderTaskFinished(String TaskName) {
		super.onLoaderTaskFinished(TaskName);    	
		// Stop any running timer before starting a new one
		if (autoUpdate != null)
			autoUpdate.cancel();
		// Any earlier timer is cancelled first, so the old and new schedules do not both call
		// update().
		autoUpdate = new Timer();
		autoUpdate.schedule(
				new TimerTask() {
					@Override
					public void run() {
						AgoraTvActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								// update your views here
								update();
							}
						});
					}
				}, 0, 30000);
		update();
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Only failures are logged; the other loader callbacks do nothing.
		DebugMode.printError("Failed to load imageURI: "+imageUri);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
