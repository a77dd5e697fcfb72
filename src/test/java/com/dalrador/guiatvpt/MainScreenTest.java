/*
 * Exercises the main screen's three pages against programmes stored relative to the current time:
 * page 0 lists what has ended, page 1 what is on now, and page 2 what comes next, each from
 * favourite channels only. Each test fills the database, builds the activity and reads a page
 * through the rows helper. That helper renders every adapter row to the same "title HH:mm até
 * HH:mm" text that row builds. Other tests cover the empty-page button, refreshing after a
 * rotation, times that do not parse, cursor closing and the auto-update timer.
 */
package com.dalrador.guiatvpt;

import static com.dalrador.guiatvpt.AppTestSupport.addProgramme;
import static com.dalrador.guiatvpt.AppTestSupport.minutes;
import static com.dalrador.guiatvpt.AppTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrador.guiatvpt.activities.channels.CanaisActivity;
import com.dalrador.guiatvpt.activities.channels.ProgramsListActivity;
import com.dalrador.guiatvpt.activities.main.AgoraTvActivity;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.ProgramTV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/** Job 3: the main screen's Passou / Agora na TV / A seguir pages, their row menu and empty states. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		AppTestSupport.loadChannels();
		// Updated just now, so resuming starts no download.
		UpdateManager.updatedDate = UpdateManager.formater.format(new Date());
	}

	@Test
	public void pagesShowEachFavouritesLastNowAndNextProgrammeAndTheRowMenuActs() throws Exception {
		// These are minutes from now, in order, so the RTP1 programmes below follow one another
		// and the SIC one overlaps the present.
		Date[] t = { minutes(-240), minutes(-120), minutes(-30), minutes(-10), minutes(30), minutes(50), minutes(90), minutes(150) };
		addProgramme("RTP1", t[0], t[1], "Bom Dia Portugal");
		addProgramme("RTP1", t[1], t[2], "Telejornal");
		addProgramme("RTP1", t[2], t[4], "Praça da Alegria");
		addProgramme("RTP1", t[4], t[6], "O Preço Certo");
		addProgramme("RTP1", t[6], t[7], "Linha da Frente");
		addProgramme("SIC", t[3], t[5], "Casa Feliz");
		addProgramme("TVI24", t[3], t[5], "Notícias"); // not a favourite
		AgoraTvActivity act = Robolectric.buildActivity(AgoraTvActivity.class).setup().get();

		// Only the latest ended programme of each channel shows: Bom Dia Portugal, which ended at
		// -120 minutes, gives way to Telejornal, which ended at -30.
		assertEquals(Arrays.asList(row("Telejornal", t[1], t[2])), rows(act, 0));
		// Both programmes spanning now appear: Praça da Alegria (-30 to +30) and Casa Feliz (-10
		// to +50).
		assertEquals(Arrays.asList(row("Praça da Alegria", t[2], t[4]), row("Casa Feliz", t[3], t[5])), rows(act, 1));
		// SIC has nothing stored after Casa Feliz, so the next page holds RTP1's O Preço Certo
		// alone.
		assertEquals(Arrays.asList(row("O Preço Certo", t[4], t[6])), rows(act, 2));

		ListView now = (ListView) page(act, 1).findViewById(R.id.listview);
		AppTestSupport.contextMenu(now, 0, "Mostrar programação");
		Intent shown = shadowOf(act).getNextStartedActivity();
		assertEquals(ProgramsListActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("RTP1", shown.getStringExtra("sigla"));

		// Row 1 of the now page is SIC's Casa Feliz. Removing it leaves three of the four
		// favourites, and the page refreshes to RTP1's row only.
		AppTestSupport.contextMenu(now, 1, "Retirar dos favoritos");
		assertEquals(3, Database.GetFavoriteCount());
		assertEquals(Arrays.asList(row("Praça da Alegria", t[2], t[4])), rows(act, 1));
	}

	@Test
	public void emptyPageOffersAnUpdateOrWithoutFavouritesTheChannelList() throws Exception {
		ActivityController<AgoraTvActivity> controller = Robolectric.buildActivity(AgoraTvActivity.class).setup();
		Button button = (Button) page(controller.get(), 1).findViewById(R.id.empty_btn);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("Atualizar Favoritos", button.getText().toString());

		// Once each of the four favourites is disabled, the button switches from updating to
		// listing the channels.
		for (String sigla : new String[] { "RTP1", "RTP2", "TVI", "SIC" })
			Database.disableFavorite(sigla);
		// The text is read from the same button object, so the page must update its existing views
		// on resume.
		controller.pause().resume();
		assertEquals("Ver Canais", button.getText().toString());
		button.performClick();
		assertEquals(CanaisActivity.class.getName(), AppTestSupport.nextStarted(controller.get()));

		// Rebuilt as after a rotation, each page's button still opens the channels.
		controller.recreate();
		for (int position = 0; position < 3; position++) {
			((Button) page(controller.get(), position).findViewById(R.id.empty_btn)).performClick();
			assertEquals(CanaisActivity.class.getName(), AppTestSupport.nextStarted(controller.get()));
		}
	}

	@Test
	public void afterARotationResumingShowsNewProgrammes() throws Exception {
		ActivityController<AgoraTvActivity> controller = Robolectric.buildActivity(AgoraTvActivity.class).setup();
		controller.recreate();
		// The programme is added after the rebuild, so only a query run on resume can show it.
		addProgramme("RTP1", minutes(-10), minutes(20), "Telejornal");
		controller.pause().resume();
		assertEquals(Arrays.asList(row("Telejornal", minutes(-10), minutes(20))), rows(controller.get(), 1));
	}

	@Test
	public void aRowWhoseTimesDoNotParseIsShownWithoutThem() throws Exception {
		// With begin or end in these two formats, the rows show nothing in their date column, so
		// each row reads as its title followed by a single space.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String later = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").format(minutes(60));
		store("RTP1", day, later, "No ar");
		store("SIC", later, later, "Depois");
		store("TVI", day, day, "Antes");
		AgoraTvActivity act = Robolectric.buildActivity(AgoraTvActivity.class).setup().get();
		assertEquals(Arrays.asList("Antes "), rows(act, 0));
		assertEquals(Arrays.asList("No ar "), rows(act, 1));
		assertEquals(Arrays.asList("Depois "), rows(act, 2));
	}

	@Test
	public void eachRefreshClosesTheQueryItReplaces() throws Exception {
		AgoraTvActivity act = Robolectric.buildActivity(AgoraTvActivity.class).setup().get();
		act.update();
		// The adapter's current cursor is read from its private field c after the first refresh.
		Cursor first = ReflectionHelpers.getField(((ListView) page(act, 1).findViewById(R.id.listview)).getAdapter(), "c");
		act.update();
		// Refreshing again swaps in a new cursor, and the one it replaces must be closed.
		assertTrue(first.isClosed());
	}

	@Test
	public void aLoadEndingWhilePausedLeavesNoTimerBehind() throws Exception {
		ActivityController<AgoraTvActivity> controller = Robolectric.buildActivity(AgoraTvActivity.class).setup();
		controller.pause();
		controller.get().onLoaderTaskFinished("updated");
		// Whatever timer that result set up is held here, so it can be checked after the activity
		// moves on.
		Timer timer = ReflectionHelpers.getField(controller.get(), "autoUpdate");
		controller.resume();
		AppTestSupport.assertCancelled(timer);

		controller.pause();
		controller.get().onLoaderTaskFinished("updated");
		timer = ReflectionHelpers.getField(controller.get(), "autoUpdate");
		// The same result arrives again, but this time the activity is stopped and destroyed
		// without resuming.
		controller.stop().destroy();
		AppTestSupport.assertCancelled(timer);
	}

	/**
	 * Stores one programme whose begin and end are raw strings, by handing a one-item list to
	 * Database.UpdateChannels; the title fills all three text fields.
	 */
	private static void store(String sigla, String begin, String end, String titulo) {
		ArrayList<ProgramTV> programs = new ArrayList<ProgramTV>();
		programs.add(new ProgramTV(begin, end, titulo, titulo, "3600", titulo, sigla, -1));
		Database.UpdateChannels(programs);
	}

	/** "title HH:mm até HH:mm" of every row of the page. */
	private static List<String> rows(AgoraTvActivity act, int position) {
		ListView list = (ListView) page(act, position).findViewById(R.id.listview);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is rendered fresh with no view to reuse, so its text comes from the
			// adapter's binding alone.
			View v = adapter.getView(i, null, list);
			rows.add(((TextView) v.findViewById(R.id.list_main_title)).getText() + " "
					+ ((TextView) v.findViewById(R.id.list_main_date)).getText());
		}
		return rows;
	}

	private static String row(String title, Date begin, Date end) {
		SimpleDateFormat hours = new SimpleDateFormat("HH:mm");
		// For example, Telejornal from 10:00 to 11:30 gives "Telejornal 10:00 até 11:30".
		return title + " " + hours.format(begin) + " até " + hours.format(end);
	}
}
