/*
 * Mutable statics naming the main activity class and a background image path.
 */
package com.dalrador.guiatvpt.constants;

import com.dalrador.guiatvpt.activities.main.AgoraTvActivity;

public class AppPrefs {
    public static Class<?> mainActivity = AgoraTvActivity.class;
    public static String backgroundImagePath = "";
}
