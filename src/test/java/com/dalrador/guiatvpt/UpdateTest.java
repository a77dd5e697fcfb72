/*
 * Runs LoaderTaskUpdate against a local GuideServer, with the channels loaded and a bare Activity
 * as its host. It checks which channels' schedules each operation stores, the name the task
 * reports when it finishes, and the freshness rules in UpdateManager. The run helper registers a
 * finish listener, executes the task and waits until a name arrives, so every assertion after it
 * sees a finished task. The schedules are cleared between operations, so each check sees only what
 * the last one wrote.
 */
package com.dalrador.guiatvpt;

import static com.dalrador.guiatvpt.AppTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;

import com.dalrador.guiatvpt.activities.splash.LoaderTaskUpdate;
import com.dalrador.guiatvpt.data.DataDbHelper;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.guideserver.GuideServer;
import com.dalrador.guiatvpt.network.UpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.concurrent.Callable;

/** Job 14: LoaderTaskUpdate operations against the guide server, and the update rules. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * One hour in milliseconds; 13 hours falls past the twelve-hour limit.
	 */
	private static final long HOUR = 3600000L;
	private GuideServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		server = AppTestSupport.startServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppTestSupport.loadChannels();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void everyOperationStoresTheAskedChannelsSchedules() throws Exception {
		// The favourites operation stores RTP1 and SIC but not RTP3. Its dialog's maximum of 4
		// matches the four favourites, and the dialog is closed once the task finishes.
		LoaderTaskUpdate favourites = new LoaderTaskUpdate(activity, LoaderTaskUpdate.LOADER_UPDATE_FAVORITES);
		assertEquals("updated", run(favourites));
		assertTrue(programmes("RTP1") > 0 && programmes("SIC") > 0);
		assertEquals(0, programmes("RTP3"));
		assertEquals(4, favourites.dialog.getMax());
		assertFalse(favourites.dialog.isShowing());

		Database.clearProgramacao();
		// Passing a channel code instead of an operation constant updates only that channel.
		assertEquals("updated", run(new LoaderTaskUpdate(activity, "AXN")));
		assertTrue(programmes("AXN") > 0);
		assertEquals(0, programmes("RTP1"));

		Database.clearProgramacao();
		assertEquals("updated", run(new LoaderTaskUpdate(activity, LoaderTaskUpdate.LOADER_UPDATE_NOT_FAVORITES)));
		assertTrue(programmes("RTP3") > 0);
		assertEquals(0, programmes("RTP1"));

		Database.clearProgramacao();
		assertEquals("updated", run(new LoaderTaskUpdate(activity, LoaderTaskUpdate.LOADER_UPDATE_ALL)));
		assertTrue(programmes("RTP1") > 0 && programmes("RTP3") > 0);

		// The channel-database operation reports "updated_db": the favourites are back to the
		// default four and RTP1 has no stored programmes.
		assertEquals("updated_db", run(new LoaderTaskUpdate(activity, LoaderTaskUpdate.LOADER_UPDATE_DB_CHANNELS)));
		assertEquals(4, Database.GetFavoriteCount());
		assertEquals(0, programmes("RTP1"));
	}

	@Test
	public void aChannelWithoutDataIsMarkedUpdatedAndAStoppedServerEndsUnknown() throws Exception {
		// A channel the server has no data for still reports "updated" and stores no programmes.
		// Its atualizado value is no longer "1970-01-01 00:00:00", so it was stamped as updated.
		assertEquals("updated", run(new LoaderTaskUpdate(activity, "PLAY")));
		assertEquals(0, programmes("PLAY"));
		assertNotEquals("1970-01-01 00:00:00", atualizado("PLAY"));

		AppTestSupport.addProgramme("RTP1", AppTestSupport.minutes(-10), AppTestSupport.minutes(20), "Telejornal");
		server.stop();
		// When the server is down, the task reports "unknown" and the one stored programme is
		// kept, so the count is still 1.
		assertEquals("unknown", run(new LoaderTaskUpdate(activity, LoaderTaskUpdate.LOADER_UPDATE_FAVORITES)));
		assertEquals(1, programmes("RTP1"));
		// A new server is started so the field again holds a running server for tearDown to stop.
		server = AppTestSupport.startServer();
	}

	@Test
	public void aTaskStartedWhileAnotherRunsLeavesEachToCloseItsOwnDialog() throws Exception {
		// The first task is started without waiting, and its dialog is taken as the latest one.
		// The second task is then run to its end, and by then the first dialog must be closed.
		new LoaderTaskUpdate(activity, "AXN").execute();
		Dialog first = ShadowDialog.getLatestDialog();
		assertEquals("updated", run(new LoaderTaskUpdate(activity, "SIC")));
		assertFalse(first.isShowing());
	}

	@Test
	public void updatesAreDueAfterTwelveHoursOrWithoutProgrammes() throws Exception {
		UpdateManager.updatedDate = UpdateManager.formater.format(new Date());
		// The checks are: a date of now is fresh, a date 13 hours old is stale, and text the
		// formatter cannot parse also counts as stale.
		assertTrue(UpdateManager.isUpdated());
		UpdateManager.updatedDate = UpdateManager.formater.format(new Date(System.currentTimeMillis() - 13 * HOUR));
		assertFalse(UpdateManager.isUpdated());
		UpdateManager.updatedDate = "ontem";
		assertFalse(UpdateManager.isUpdated());

		// A channel needs an update when it has no programmes. After a programme is added and the
		// channel is stamped, it no longer needs one. Writing a 13-hour-old atualizado straight
		// into the table makes it need one again.
		assertTrue(UpdateManager.needUpdate("RTP1"));
		AppTestSupport.addProgramme("RTP1", AppTestSupport.minutes(-10), AppTestSupport.minutes(20), "Telejornal");
		Database.setChannelAsUpdated(new String[] { "RTP1" });
		assertFalse(UpdateManager.needUpdate("RTP1"));
		DataDbHelper.getInstance(AppTestSupport.context()).getWritableDatabase().execSQL(
				"UPDATE canal SET atualizado = ? WHERE sigla = ?",
				new Object[] { UpdateManager.formater.format(new Date(System.currentTimeMillis() - 13 * HOUR)), "RTP1" });
		assertTrue(UpdateManager.needUpdate("RTP1"));
	}

	/** Runs the task and waits for the name it reports when done. */
	private static String run(LoaderTaskUpdate task) throws Exception {
		// The one-element array lets the anonymous listener hand back its result, because a local
		// variable captured by an inner class must be final.
		final String[] end = new String[1];
		task.setOnLoaderTaskFinishedListener(new LoaderTaskUpdate.OnLoaderTaskFinishedListener() {
			public void onLoaderTaskFinished(String taskName) {
				end[0] = taskName;
			}
		});
		task.execute();
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return end[0] != null;
			}
		});
		// This is non-null, because the wait above ends only after the listener has set it.
		return end[0];
	}

	private static int programmes(String sigla) {
		return count(Database.getProgramsFromChannel(sigla));
	}

	private static String atualizado(String sigla) {
		Cursor c = Database.getChannelCursor(sigla);
		// The channel is assumed to exist; the value is read from the first row, and the cursor is
		// closed before returning.
		c.moveToFirst();
		String value = c.getString(c.getColumnIndex("atualizado"));
		c.close();
		return value;
	}
}
