package com.dalrador.guiatvpt.activities.actionbar;

import android.app.Activity;

/**
 * Helper for platform levels below Honeycomb. The app shows no refresh action item, so there is
 * no state to change.
 */
public class ActionBarHelperBase extends ActionBarHelper {

    protected ActionBarHelperBase(Activity activity) {
        super(activity);
    }

    @Override
    public void setRefreshActionItemState(boolean refreshing) {
    }
}
