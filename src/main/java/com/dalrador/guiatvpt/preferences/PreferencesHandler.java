/*
 * Static wrappers over private-mode SharedPreferences: the int read returns the caller's default
 * when the key is absent, and the boolean write and the removal are committed before returning.
 */
package com.dalrador.guiatvpt.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of the app's preferences file, "PrefsFile", unless another file
 * is named.
 */
public class PreferencesHandler {

	public static final String PREFS_NAME = "PrefsFile";

	public static int get(Context context, String key, int defaultValue) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
	}

	/**
	 * Only this method takes a file name; get and remove always use PREFS_NAME.
	 */
	public static void put(Context context, String key, boolean value, String prefsName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, so a read right after this call sees the value.
		editor.commit();
	}

	public static void remove(Context context, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}
}
