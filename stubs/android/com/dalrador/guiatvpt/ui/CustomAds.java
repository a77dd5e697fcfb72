/*
 * Ad stand-in, no ad network: keeps the show/hide flag and, while ads are on, shows the ad bar
 * with a house placeholder (the app logo). No interstitials.
 */
package com.dalrador.guiatvpt.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrador.guiatvpt.R;

public class CustomAds {

	private static boolean showAds = true;

	private LinearLayout adBar;
	private ImageView houseAd;

	public CustomAds(Activity activity, LinearLayout adBar, ImageView houseAd) {
		this.adBar = adBar;
		this.houseAd = houseAd;
		houseAd.setImageResource(R.drawable.logo);
		refresh();
	}

	public static void setShowAds(boolean show) {
		showAds = show;
	}

	public static boolean showAds() {
		return showAds;
	}

	// The flag may have changed while the screen was away.
	public void onResume() {
		refresh();
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Seconds until the next interstitial; 0, there is no interstitial network. */
	public int queryNewInterstitial() {
		return 0;
	}

	private void refresh() {
		int visibility = showAds ? View.VISIBLE : View.GONE;
		adBar.setVisibility(visibility);
		houseAd.setVisibility(visibility);
	}
}
