/*
 * Opens FavoritosActivity over the default four favourites. Each favourite gets a pager page and a
 * tab, holding its programmes under day headers, and the screen shows an empty notice when there
 * are none. setUp resets state, loads the channels and stamps updatedDate with the current time.
 * Tests then add programmes relative to now before building the screen. One test follows the
 * autoUpdate refresh timer through an update, pause, resume and destroy, and checks that each
 * superseded timer is cancelled. The page helper finds a channel's list by the sigla of its first
 * programme row.
 */
package com.dalrador.guiatvpt;

import static com.dalrador.guiatvpt.AppTestSupport.addProgramme;
import static com.dalrador.guiatvpt.AppTestSupport.minutes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrador.guiatvpt.activities.favorite.FavoritosActivity;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.ProgramTV;
import com.dalrador.guiatvpt.util.Functions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

/** Job 7: a page per favourite with its schedule by day; a tap opens the programme; the empty notice. */
@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		AppTestSupport.loadChannels();
		UpdateManager.updatedDate = UpdateManager.formater.format(new Date());
	}

	@Test
	public void pagePerFavouriteWithDayHeadersAndTapOpensTheProgramme() throws Exception {
		// Recording starts before the screen is built, so cursors left unclosed while building its
		// pages are caught.
		AppTestSupport.watchLeaks();
		Date today = Functions.getStartOfDay(new Date());
		// Two hours before today's midnight falls on the previous day, so the programme gets a
		// header of its own.
		Date yesterday = new Date(today.getTime() - 2 * 3600000L);
		addProgramme("RTP1", yesterday, new Date(today.getTime() - 3600000L), "Noite de Fados");
		addProgramme("RTP1", today, minutes(60), "Praça da Alegria");
		addProgramme("SIC", minutes(-10), minutes(50), "Casa Feliz");
		FavoritosActivity act = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		// There is one page, and one tab in the strip, for each of the four default favourites.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, ((ViewGroup) ((ViewGroup) act.findViewById(R.id.tabs)).getChildAt(0)).getChildCount());

		ListView rtp1 = page(pager, "RTP1");
		ListAdapter rows = rtp1.getAdapter();
		SimpleDateFormat day = new SimpleDateFormat("EEEE, dd MMMM");
		// RTP1 has four rows: yesterday's header, its programme, today's header and today's
		// programme.
		assertEquals(4, rows.getCount());
		assertEquals(day.format(yesterday), ((ProgramTV) rows.getItem(0)).sectionTitle);
		assertEquals(day.format(today), ((ProgramTV) rows.getItem(2)).sectionTitle);
		rtp1.performItemClick(null, 0, 0);
		// Row 0 is a header, so tapping it opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		rtp1.performItemClick(null, 3, 0);
		assertEquals("Praça da Alegria", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_program_title)).getText().toString());

		// SIC is selected first, because the pager may not have built that page before then.
		pager.setCurrentItem(3); // SIC, the fourth favourite
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Casa Feliz", ((ProgramTV) page(pager, "SIC").getAdapter().getItem(1)).titulo);
		// Building the pages leaves no programme cursor open.
		assertFalse(AppTestSupport.leaks().contains("FROM programacao"));
	}

	@Test
	public void noRefreshTimerOutlivesAnUpdateThePauseOrTheScreen() throws Exception {
		UpdateManager.updatedDate = "1970-01-01 00:00:00"; // stale: resuming starts an update
		CountDownLatch hold = new CountDownLatch(1); // the update waits until the timer is seen
		// Blocks the serial AsyncTask executor, so the update started by resuming cannot end
		// before the first timer is read.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { hold.await(); } catch (InterruptedException e) {} });
		ActivityController<FavoritosActivity> screen = Robolectric.buildActivity(FavoritosActivity.class).setup();
		Timer resumed = ReflectionHelpers.getField(screen.get(), "autoUpdate");
		hold.countDown();
		// Waits until the finished update has put a new timer in autoUpdate. After the pause, the
		// old timer must be cancelled.
		AppTestSupport.idleUntil(() -> ReflectionHelpers.getField(screen.get(), "autoUpdate") != resumed);
		screen.pause();
		AppTestSupport.assertCancelled(resumed);

		// A load that ends while paused starts a timer, which resuming or leaving stops.
		screen.get().onLoaderTaskFinished("updated");
		// The timer started while paused is read here, and resume must cancel it.
		Timer whilePaused = ReflectionHelpers.getField(screen.get(), "autoUpdate");
		screen.resume();
		AppTestSupport.assertCancelled(whilePaused);
		screen.pause();
		screen.get().onLoaderTaskFinished("updated");
		whilePaused = ReflectionHelpers.getField(screen.get(), "autoUpdate");
		// Stopping and destroying the screen must cancel a timer started while paused.
		screen.stop().destroy();
		AppTestSupport.assertCancelled(whilePaused);
	}

	@Test
	public void withoutFavouritesShowsTheEmptyNotice() throws Exception {
		for (String sigla : new String[] { "RTP1", "RTP2", "TVI", "SIC" })
			Database.disableFavorite(sigla);
		FavoritosActivity act = Robolectric.buildActivity(FavoritosActivity.class).setup().get();
		// With every favourite disabled, the empty notice shows and the tabs are gone.
		assertEquals(View.VISIBLE, act.findViewById(R.id.linearLayoutVazio).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.tabs).getVisibility());
	}

	/** The list of the pager page holding the channel's programmes. */
	private static ListView page(ViewPager pager, String sigla) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.listview);
			ListAdapter rows = list.getAdapter();
			// Row 1 is the first programme under the first header, and its sigla identifies the
			// page. Pages with one row or fewer, or no adapter yet, are skipped.
			if (rows != null && rows.getCount() > 1 && sigla.equals(((ProgramTV) rows.getItem(1)).sigla))
				return list;
		}
		throw new AssertionError("No page for " + sigla);
	}
}
