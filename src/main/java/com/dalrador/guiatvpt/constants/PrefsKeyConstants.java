package com.dalrador.guiatvpt.constants;

public class PrefsKeyConstants {
	/**
	 * Keys for values kept in shared preferences.
	 */
	public static final String PREFS_KEY_SPLASH_FIRST_INTRO = "firstIntro";	
	public static final String PREFS_KEY_SPLASH_LAST_CHECK = "lastCheck";
	public static final String PREFS_KEY_SPLASH_LANGUAGES = "languages";
}
