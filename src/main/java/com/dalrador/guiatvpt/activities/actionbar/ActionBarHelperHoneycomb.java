package com.dalrador.guiatvpt.activities.actionbar;

import android.app.Activity;

/**
 * Helper for Honeycomb (levels 11 to 13). The app shows no refresh action item, so there is no
 * state to change.
 */
public class ActionBarHelperHoneycomb extends ActionBarHelper {

    protected ActionBarHelperHoneycomb(Activity activity) {
        super(activity);
    }

    @Override
    public void setRefreshActionItemState(boolean refreshing) {
    }
}
