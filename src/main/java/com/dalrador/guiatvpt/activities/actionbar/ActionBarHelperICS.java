package com.dalrador.guiatvpt.activities.actionbar;

import android.app.Activity;

/**
 * Helper for Ice Cream Sandwich (level 14) and up; it behaves as the Honeycomb helper.
 */
public class ActionBarHelperICS extends ActionBarHelperHoneycomb {

    protected ActionBarHelperICS(Activity activity) {
        super(activity);
    }
}
