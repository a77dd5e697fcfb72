/*
 * Channels screen: two action-bar tabs (categories, A-Z) kept in step with the ViewPager pages of
 * CanaisPagerAdapter. Picking a tab moves the pager, and swiping the pager selects the tab.
 */
package com.dalrador.guiatvpt.activities.channels;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.actionbar.TrackerSuperActivity;
import com.dalrador.guiatvpt.ui.CustomAds;

public class CanaisActivity extends TrackerSuperActivity implements ActionBar.TabListener {
	private ViewPager mPager;
	private ActionBar actionBar;
	private CustomAds Ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mPager = (ViewPager) findViewById(R.id.pager);

		// Setup action bar for tabs
		actionBar = getActionBar();
		// Tabs are added in the order categorias, az, so their positions are the page indices
		// CanaisPagerAdapter.Categoria and CanaisPagerAdapter.AZ.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.Tab tab = actionBar.newTab();
		tab.setText(R.string.categorias);
		tab.setTabListener(this);
		actionBar.addTab(tab);

		tab = actionBar.newTab();
		tab.setText(R.string.az);
		tab.setTabListener(this);
		actionBar.addTab(tab);

		setUpOrientation(this);

		ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// When swiping between pages, select the corresponding tab.
				actionBar.setSelectedNavigationItem(position);
			}
		};
		mPager.setOnPageChangeListener(pageChangeListener);
		mPager.setAdapter(new CanaisPagerAdapter(getSupportFragmentManager()));

		setTitle(R.string.canais);

		// Inicializar ads
		LinearLayout llad = (LinearLayout)findViewById(R.id.linearLayoutAds);
		ImageView iv = (ImageView)findViewById(R.id.imageViewDalradorAd);
		Ads = new CustomAds(this,llad,iv);
	}

	@Override
	public void onDestroy() {
		Ads.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		Ads.onResume();
	}

	@Override
	public void onPause() {
		Ads.onPause();
		super.onPause();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// When the given tab is selected, switch to the corresponding page in the ViewPager.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The hardware menu key toggles the inherited slide menu, and the event still goes on
			// to the superclass.
			slideMenu.toogle();
		}
		return super.onKeyDown(keyCode, event);
	}
}
