package com.dalrador.guiatvpt.activities.actionbar;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * Base of the app's screens: a support FragmentActivity that hands its action bar work (custom
 * title, home padding, title changes) to the ActionBarHelper picked for the platform level.
 */
public abstract class ActionBarSuperActivity extends FragmentActivity {
    final ActionBarHelper mActionBarHelper = ActionBarHelper.createInstance(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper needs the window's action bar, which exists only after super.onCreate.
        super.onCreate(savedInstanceState);
        mActionBarHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mActionBarHelper.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both are asked; the menu is shown when either wants it.
        boolean helperValue = mActionBarHelper.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu) || helperValue;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        mActionBarHelper.onTitleChanged(title, color);
        super.onTitleChanged(title, color);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return mActionBarHelper.getMenuInflater(super.getMenuInflater());
    }
}
