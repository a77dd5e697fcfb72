/*
 * Builds a left-side sliding menu attached to an activity's window. Its menu panel is a ScrollView
 * holding a vertical LinearLayout, filled in list order with the views of the given
 * SimpleSlideMenuItem objects. The constructor configures the SlidingMenu, builds the container,
 * fills it, and only then hands the ScrollView to setMenu. Toggling through toogle is gated by
 * isEnabled, which disableSlidingMenu clears along with the library's own sliding flag.
 */
package com.dalrador.guiatvpt.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dalrador.guiatvpt.R;

import java.util.ArrayList;

public class SimpleSlideMenu implements View.OnClickListener {

	private Activity currentActivity;

	private SlidingMenu SlideMenu;
	private ScrollView _scrollViewParent;
	private LinearLayout _linearLayoutContainer;
	protected boolean isEnabled = true;
	/**
	 * Held by reference and read only in ConstructSlideMenu, during construction.
	 */
	private ArrayList<SimpleSlideMenuItem> menuItens;


	public SimpleSlideMenu(Activity _activity, boolean fullscreen,
						   ArrayList<SimpleSlideMenuItem> menus) {
		currentActivity = _activity;
		menuItens = menus;

		SlideMenu = new SlidingMenu(_activity);
		SlideMenu.setMode(SlidingMenu.LEFT);
		if (fullscreen)
			SlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		else
			SlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		SlideMenu.setShadowWidthRes(R.dimen.shadow_width);
		SlideMenu.setShadowDrawable(R.drawable.shadow);
		SlideMenu.setBehindWidthRes(R.dimen.slidingmenu_width);
		SlideMenu.setFadeDegree(0.35f);
		SlideMenu.attachToActivity(_activity, SlidingMenu.SLIDING_WINDOW);

		// Order matters here: ConstructSlideMenu adds views into the LinearLayout that
		// CreateBaseLayout creates, so swapping the two calls would hit a null container.
		CreateBaseLayout();
		ConstructSlideMenu();

		SlideMenu.setMenu(_scrollViewParent);

	}

	private void CreateBaseLayout() {
		_scrollViewParent = new ScrollView(currentActivity);
		_scrollViewParent
				.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			_scrollViewParent.setBackgroundColor(currentActivity.getResources().getColor(R.color.slidebar_back_color));
		else
			_scrollViewParent.setBackgroundColor(currentActivity.getResources().getColor(R.color.slidebar_back_color));


		_linearLayoutContainer = new LinearLayout(currentActivity);

		// getDimension returns a float pixel size, and the cast truncates it. Rows therefore get
		// the same width as the behind width set from this dimension in the constructor.
		int slidingmenuwidth = (int) currentActivity.getResources().getDimension(R.dimen.slidingmenu_width);

		_linearLayoutContainer.setLayoutParams(new LinearLayout.LayoutParams(
				slidingmenuwidth, LinearLayout.LayoutParams.MATCH_PARENT));

		_linearLayoutContainer
				.setOrientation(LinearLayout.VERTICAL);

		_scrollViewParent.addView(_linearLayoutContainer);
	}

	private void ConstructSlideMenu() {
		// A null list leaves the menu panel empty instead of failing.
		if (menuItens != null) {
			for (int i = 0; i < menuItens.size(); i++) {
				SimpleSlideMenuItem item = menuItens.get(i);
				View v = item.getView();
				// Passing index i keeps the views in the same order as the list.
				_linearLayoutContainer.addView(v, i);
			}
		}
	}

	public void toogle() {
		try {
			// After disableSlidingMenu this does nothing; any exception from toggle is printed and
			// swallowed.
			if (isEnabled)
				SlideMenu.toggle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onPageSelected(int position) {
		// Page 0 gets full-screen touch mode, and every other page gets margin mode.
		switch (position) {
			case 0:
				SlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				break;
			default:
				SlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				break;
		}
	}

	public void disableSlidingMenu() {
		SlideMenu.setSlidingEnabled(false);
		isEnabled = false;
	}

	public SlidingMenu getSlideMenu() {
		return SlideMenu;
	}

	@Override
	public void onClick(View v) {
		// Toggles unconditionally, unlike toogle, so isEnabled does not block it.
		SlideMenu.toggle();

		switch (v.getId()) {

		}

	}

	public void clearCurrent() {
	}

	public void setCurrentActivity(int id) {
	}


}
