/*
 * Drives the settings screen through its preference list. The click helper finds a preference's
 * row and taps it, then runs the main looper so the resulting dialog or activity is ready. The
 * tests cover the favourites update against a stopped and then a running guide server; the
 * automatic-update, day-count and time-zone items; and the share, credits, contact and premium
 * items. Results are read both from UpdateManager's static fields and from the "PrefsFile" shared
 * preferences, and the two must agree.
 */
package com.dalrador.guiatvpt;

import static com.dalrador.guiatvpt.AppTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dalrador.guiatvpt.activities.contacts.ContactActivity;
import com.dalrador.guiatvpt.activities.contacts.CreditosActivity;
import com.dalrador.guiatvpt.activities.settings.SettingsPreferenceActivity;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.guideserver.GuideServer;
import com.dalrador.guiatvpt.handler.BillingHandler;
import com.dalrador.guiatvpt.network.UpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the settings screen's items. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private SettingsPreferenceActivity settings;
	private GuideServer server;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		AppTestSupport.loadChannels();
		settings = Robolectric.buildActivity(SettingsPreferenceActivity.class).setup().get();
		// Idles the main looper once, so anything the screen posts while starting has run before a
		// test taps it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// Only tests that start a guide server set this field; stopping it here also covers tests
		// whose assertions failed.
		if (server != null)
			server.stop();
	}

	/** Taps the preference's row in the settings list. */
	@SuppressWarnings("deprecation")
	private Preference click(String key) {
		Preference p = settings.findPreference(key);
		ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
		// Rows are matched by object identity, so the tap goes to the row holding that exact
		// preference.
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItem(i) == p)
				settings.getListView().performItemClick(null, i, rows.getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
		return p;
	}

	private String started() {
		return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
	}

	private static SharedPreferences prefs() {
		// Mode 0 is the private mode; the tests expect the settings screens to write to this file.
		return AppTestSupport.context().getSharedPreferences("PrefsFile", 0);
	}

	@Test
	public void updateFavouritesAsksFirstThenDownloads() throws Exception {
		// With the server stopped the update fails and says so; the next one, that works, does not.
		updateFavourites();
		assertEquals(settings.getString(R.string.update_check_error_title), ShadowToast.getTextOfLatestToast());
		// The toast count is kept so the working update can be shown to add no toast of its own.
		int toasts = ShadowToast.shownToastCount();

		server = AppTestSupport.startServer();
		updateFavourites();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertTrue(count(Database.getProgramsFromChannel("SIC")) > 0);
		// The saved update time must match the one held in memory.
		assertEquals(prefs().getString("updated", null), UpdateManager.updatedDate);
	}

	private void updateFavourites() throws Exception {
		click(SettingsPreferenceActivity.KEY_PREF_ATUALIZADOR_FAVORITOS);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.update_dialog_message), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until the download's progress dialog has closed, whether the download worked or
		// not.
		AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void automaticUpdateDaysAndTimeZoneAreKept() throws Exception {
		Preference auto = click(SettingsPreferenceActivity.KEY_PREF_ATUALIZACAO_AUTOMATICA);
		// One tap turns automatic updates off, and the summary switches to the manual text.
		assertFalse(UpdateManager.autoUpdate);
		assertEquals(settings.getString(R.string.atualizacao_manual_sumario), auto.getSummary().toString());

		click(SettingsPreferenceActivity.KEY_PREF_DIAS_FAVORITOS);
		Dialog days = ShadowDialog.getLatestDialog();
		((SeekBar) days.findViewById(R.id.seekbar_favs)).setProgress(6);
		((SeekBar) days.findViewById(R.id.seekbar_not_favs)).setProgress(2);
		((SeekBar) days.findViewById(R.id.seekbar_hist)).setProgress(1);
		days.findViewById(R.id.seekbar_ok).performClick();
		// The favourites and non-favourites bars store their value plus one, while the history bar
		// stores its value as is: 6, 2 and 1 give 7, 3 and 1.
		assertEquals("7 3 1", UpdateManager.numDaysFavorites + " " + UpdateManager.numDaysNotFavs + " " + UpdateManager.numDaysHistory);
		assertEquals("7 3 1", prefs().getInt("numFavs", 0) + " " + prefs().getInt("numNotFavs", 0) + " " + prefs().getInt("numHist", 0));

		click(SettingsPreferenceActivity.KEY_PREF_FUSO_HORARIO);
		ListView zones = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// Position 1 of the zone list is Atlantic/Azores.
		zones.performItemClick(null, 1, 1);
		assertEquals("Atlantic/Azores", UpdateManager.defaultTimeZone);
		assertEquals("Atlantic/Azores", prefs().getString("defaultTimeZone", null));
	}

	@Test
	public void shareCreditsContactAndUnpaidPremium() throws Exception {
		click(SettingsPreferenceActivity.KEY_PREF_PARTILHAR);
		Intent share = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text is the screen's own link constant.
		assertEquals(SettingsPreferenceActivity.share_friends_link, share.getStringExtra(Intent.EXTRA_TEXT));

		click(SettingsPreferenceActivity.KEY_PREF_CREDITOS);
		assertEquals(CreditosActivity.class.getName(), started());
		click(SettingsPreferenceActivity.KEY_PREF_DESENVOLVIDO);
		assertEquals(ContactActivity.class.getName(), started());

		// Billing is set up at the start (SplashActivity); the stand-in refuses the purchase.
		BillingHandler.getInstance().initBilling(settings);
		shadowOf(Looper.getMainLooper()).idle();
		Preference premium = click(SettingsPreferenceActivity.KEY_PREF_SUBSCRIBE_PREMIUM);
		assertEquals(settings.getString(R.string.subscription_summary), premium.getSummary().toString());
		// The purchase did not go through, so the favourites limit stays on.
		assertTrue(Database.limitFavs);
	}
}
