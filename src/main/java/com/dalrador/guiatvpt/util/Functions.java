package com.dalrador.guiatvpt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.dalrador.guiatvpt.constants.AppPrefs;
import com.dalrador.guiatvpt.network.UpdateManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Helpers shared by the screens: navigation, dialogs, screen metrics and day arithmetic in the
 * default time zone.
 */
public class Functions {

	public static float convertDpToPixel(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static void StartActivity(Activity act, Class<?> activityClass) {
		act.startActivity(new Intent(act, activityClass));
	}

	/**
	 * Goes back to the main screen, closing every screen above it.
	 */
	public static void clearTopActivities(Activity act) {
		Intent intent = new Intent(act, AppPrefs.mainActivity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		act.startActivity(intent);
	}

	/**
	 * Opens a screen on top of the main screen only: the screens between them are closed. Asked
	 * for the main screen itself, it only goes back to it.
	 */
	public static void clearAndStartActivity(Activity act, Class<?> activityClass) {
		clearTopActivities(act);
		if (activityClass != AppPrefs.mainActivity)
			StartActivity(act, activityClass);
	}

	public static void createDialogNotification(Activity act, String title, String message) {
		createDialogNotification(act, title, message, false);
	}

	/**
	 * An OK dialog; with finishActivity the screen closes when it is dismissed.
	 */
	public static void createDialogNotification(final Activity act, String title, String message, final boolean finishActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				if (finishActivity)
					act.finish();
			}
		});
		builder.show();
	}

	/**
	 * The current orientation as an ActivityInfo.SCREEN_ORIENTATION_* value, from the display's
	 * rotation and size, so reverse orientations are told apart on both natural orientations.
	 */
	public static int getScreenOrientation(Activity act) {
		int rotation = act.getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		boolean naturalPortrait = ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width)
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height);
		switch (rotation) {
			case Surface.ROTATION_0:
				return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case Surface.ROTATION_90:
				return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			case Surface.ROTATION_180:
				return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			default:
				return naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		return UpdateManager.isNetworkAvailable(context);
	}

	/**
	 * Seconds from begin to end; negative when end comes first.
	 */
	public static long getSecondsBetweenDates(Date begin, Date end) {
		return (end.getTime() - begin.getTime()) / 1000;
	}

	/**
	 * Midnight at the start of the date's day.
	 */
	public static Date getStartOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	public static boolean isSameDay(Date date1, Date date2) {
		return getStartOfDay(date1).equals(getStartOfDay(date2));
	}
}
