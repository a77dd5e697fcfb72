package com.dalrador.guiatvpt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;

import com.dalrador.guiatvpt.data.DataDbHelper;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.guideserver.GuideServer;
import com.dalrador.guiatvpt.handler.BillingHandler;
import com.dalrador.guiatvpt.network.GuestlyApiFacade;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.ProgramTV;
import com.dalrador.guiatvpt.ui.CustomAds;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Shared test setup. Robolectric keeps static fields between tests of one sandbox, so every test
 * starts with reset(): the app's singletons and static settings go back to a fresh process.
 */
public class AppTestSupport {

	public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh process: no open database, default settings, Lisbon time as SplashActivity sets. */
	public static void reset() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Lisbon"));
		FORMAT.setTimeZone(TimeZone.getDefault());
		setStatic(DataDbHelper.class, "mInstance", null);
		setStatic(Database.class, "_instance", null);
		setStatic(UpdateManager.class, "_instance", null);
		setStatic(UpdateManager.class, "mOnUpdateIncrementListener", null);
		setStatic(BillingHandler.class, "_instance", null);
		setStatic(GuestlyApiFacade.class, "mInstance", null);
		DataDbHelper.updateDatabase = false;
		Database.limitFavs = true;
		CustomAds.setShowAds(true);
		UpdateManager.updatedDate = "1970-01-01 00:00:00";
		UpdateManager.autoUpdate = true;
		UpdateManager.error = 0;
		UpdateManager.numStarts = 0;
		UpdateManager.numDaysFavorites = 4;
		UpdateManager.numDaysHistory = 2;
		UpdateManager.numDaysNotFavs = 2;
		UpdateManager.defaultTimeZone = "Europe/Lisbon";
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The guide server replacement on the port the app's api_prefix_url names. */
	public static GuideServer startServer() throws Exception {
		return GuideServer.start(Uri.parse(context().getString(R.string.api_prefix_url)).getPort());
	}

	/** Opens the database and loads the channel list with the default favourites, no programmes. */
	public static void loadChannels() {
		Database.getInstance(DataDbHelper.getInstance(context()));
		UpdateManager.getInstance(context());
		UpdateManager.resetDatabase();
	}

	/** Stores one programme of the channel from begin to end. */
	public static void addProgramme(String sigla, Date begin, Date end, String titulo) {
		ProgramTV p = new ProgramTV(FORMAT.format(begin), FORMAT.format(end), "Descrição de " + titulo,
				titulo, String.valueOf((end.getTime() - begin.getTime()) / 1000), titulo, sigla, -1);
		ArrayList<ProgramTV> programs = new ArrayList<ProgramTV>();
		programs.add(p);
		Database.UpdateChannels(programs);
	}

	/** The date minutes from now. */
	public static Date minutes(int minutes) {
		return new Date(System.currentTimeMillis() + minutes * 60000L);
	}

	public static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Runs the main looper, with real time passing for tasks and timers, until done holds. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out waiting");
			Thread.sleep(20);
		}
	}

	private static final List<String> leaks = Collections.synchronizedList(new ArrayList<String>());

	/** From now on records each SQLite object the garbage collector finds unclosed (a cursor with its query). */
	public static void watchLeaks() {
		leaks();
		leaks.clear();
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.penaltyListener(Runnable::run, v -> leaks.add(v.getMessage())).build());
	}

	/** What was found unclosed since watchLeaks(), after collecting the garbage. */
	public static String leaks() {
		for (int i = 0; i < 5; i++) {
			System.gc();
			System.runFinalization();
		}
		return leaks.toString();
	}

	/** Fails if the timer can still be given a task, that is if it was not cancelled. */
	public static void assertCancelled(java.util.Timer timer) {
		try {
			timer.schedule(new java.util.TimerTask() {
				public void run() {
				}
			}, 60000);
			throw new AssertionError("The timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	/** Waits until the activity starts another one, and returns its class name. */
	public static String nextStarted(final Activity activity) throws Exception {
		final String[] name = new String[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.content.Intent next = shadowOf(activity).getNextStartedActivity();
				if (next != null)
					name[0] = next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
				return next != null;
			}
		});
		return name[0];
	}

	/** The view of the pager page at the position (FragmentPagerAdapter tags its fragments so). */
	public static android.view.View page(android.support.v4.app.FragmentActivity activity, int position) {
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	/** Long-presses the list's row and picks the context menu item with the title. */
	public static void contextMenu(android.widget.ListView list, int position, String title) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		android.widget.ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItem(i).toString().equals(title)) {
				shadowOf(menu).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("No context menu item " + title);
	}
}
