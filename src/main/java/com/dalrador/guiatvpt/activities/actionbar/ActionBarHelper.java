/*
 * Picks an action bar helper by platform level and fits the activity's action bar with a custom
 * title view. createInstance returns the ICS, Honeycomb or base subclass based on SDK_INT, and
 * each subclass must supply setRefreshActionItemState. onCreate configures the bar and installs a
 * title view inflated from action_title_text, showing the activity's title in a bold condensed
 * typeface. onTitleChanged rebuilds and reinstalls that view. onPostCreate pads the home icon in
 * density-scaled pixels, so it expects the android.R.id.home view to be present by then.
 */
package com.dalrador.guiatvpt.activities.actionbar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.handlers.FontHandler;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class ActionBarHelper {
    protected Activity mActivity;

    /**
     * SDK 14 or above gets the ICS helper, 11 to 13 the Honeycomb helper, and anything lower the
     * base helper.
     */
    public static ActionBarHelper createInstance(Activity activity) {
        return	android.os.Build.VERSION.SDK_INT >=
                android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
                new ActionBarHelperICS(activity) :
                android.os.Build.VERSION.SDK_INT >=
                        android.os.Build.VERSION_CODES.HONEYCOMB ?
                        new ActionBarHelperHoneycomb(activity) :
                        new ActionBarHelperBase( activity );
    }

    protected ActionBarHelper(Activity activity) { 
        mActivity = activity;
    }

    @SuppressLint({ "NewApi", "InflateParams" })
    public void onCreate(Bundle savedInstanceState) {
        //v11 only
        ActionBar actionBar = mActivity.getActionBar();
        // Hides the platform title in favour of the custom view and shows the home button with an
        // up indicator.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true); 

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View customTitleView = inflater.inflate(R.layout.action_title_text, null);
        TextView title = (TextView)customTitleView.findViewById(R.id.title);
        title.setText(mActivity.getTitle());
        // The typeface comes from the FontHandler singleton by file name.
        title.setTypeface(FontHandler.getInstance().getFontTypeFace("RobotoCondensed-Bold.ttf"));
        actionBar.setCustomView(customTitleView);
    }


    public void onPostCreate(Bundle savedInstanceState) {
        ImageView home = (ImageView) mActivity.findViewById(android.R.id.home);

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final float scale = metrics.density;

        // At density 2.0 this gives 24 px left and 16 px right padding, with top and bottom at 0.
        home.setPadding((int) (12 * scale), 0, (int) (8 * scale), 0);
    }

    /**
     * Action bar helper code to be run in {@link Activity#onCreateOptionsMenu(android.view.Menu)}.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items and returns true so the menu is displayed.
        return true;
    }

    /**
     * Refresh ActionItem state.
     */
    public abstract void setRefreshActionItemState(boolean refreshing);

    @SuppressLint("InflateParams")
    public void onTitleChanged(CharSequence title, int color) {
        // Builds a fresh title view on each call and replaces the bar's custom view, instead of
        // editing the one set in onCreate.
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View customTitleView = inflater.inflate(R.layout.action_title_text, null);
        TextView title_text = (TextView)customTitleView.findViewById(R.id.title);
        title_text.setText(mActivity.getTitle());
        title_text.setTypeface(FontHandler.getInstance().getFontTypeFace("RobotoCondensed-Bold.ttf"));
        ActionBar actionBar = mActivity.getActionBar();
        actionBar.setCustomView(customTitleView);
    }

    public MenuInflater getMenuInflater(MenuInflater superMenuInflater) {
        // Passes the platform's inflater through unchanged.
        return superMenuInflater;
    }
}
