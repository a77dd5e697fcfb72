/*
 * Routes messages to standard output, Log.d or Log.e under one tag, each gated on the shared
 * static active flag.
 */
package com.dalrador.guiatvpt.util;

import android.util.Log;

/**
 * Debug logging; nothing is printed unless active is set.
 */
public class DebugMode {

	private static final String TAG = "GUIATV";
	public static boolean active = false;

	public static boolean isActive() {
		return active;
	}

	public static void println(String message) {
		if (active)
			System.out.println(message);
	}

	/**
	 * A null message logs as "null".
	 */
	public static void log(Object message) {
		if (active)
			Log.d(TAG, String.valueOf(message));
	}

	public static void printError(String message) {
		if (active)
			Log.e(TAG, message);
	}
}
