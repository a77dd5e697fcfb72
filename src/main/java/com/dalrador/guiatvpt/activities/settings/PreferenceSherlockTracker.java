package com.dalrador.guiatvpt.activities.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.actionbar.ActionBarHelper;
import com.dalrador.guiatvpt.activities.actionbar.TrackerSuperActivity;
import com.dalrador.guiatvpt.handler.SimpleSlideMenuDelegate;
import com.dalrador.guiatvpt.ui.SimpleSlideMenu;
import com.dalrador.guiatvpt.ui.SimpleSlideMenuItem;

import java.util.ArrayList;

/**
 * PreferenceActivity with the same action bar and slide menu as the TrackerSuperActivity screens,
 * plus the alerts the settings screen shows.
 */
public class PreferenceSherlockTracker extends PreferenceActivity {
	private final ActionBarHelper mActionBarHelper = ActionBarHelper.createInstance(this);
	private SimpleSlideMenu slideMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBarHelper.onCreate(savedInstanceState);

		// Built as TrackerSuperActivity builds it for ordinary screens: the delegate gets the menu
		// reference only after the menu exists.
		SimpleSlideMenuDelegate slideMenuDelegate = new SimpleSlideMenuDelegate();
		ArrayList<SimpleSlideMenuItem> menuItens = slideMenuDelegate.CreateSlideMenu(this, slideMenu);

		slideMenu = new SimpleSlideMenu(this, true, menuItens);
		slideMenu.getSlideMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slideMenuDelegate.slideMenu = slideMenu;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mActionBarHelper.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The home icon is the menu icon, as on the other screens.
		getActionBar().setIcon(R.drawable.ic_menu);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		mActionBarHelper.onTitleChanged(title, color);
		super.onTitleChanged(title, color);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button toggles the slide menu and consumes the event.
		if (item.getItemId() == android.R.id.home) {
			slideMenu.toogle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showAlertConfirmUpdate(DialogInterface.OnClickListener onClickListener) {
		TrackerSuperActivity.showAlertConfirmUpdate(onClickListener, this);
	}

	public void showAlertNoInternet(boolean finish, DialogInterface.OnDismissListener listener) {
		TrackerSuperActivity.showAlertNoInternet(finish, this, listener);
	}

	public SimpleSlideMenu getSlideMenu() {
		return slideMenu;
	}
}
