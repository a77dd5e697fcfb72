/*
 * Drives CanaisActivity over the default channel list. Its first pager page lists channels under
 * category headers and its second under initial-letter headers. Each row is a Channel, and
 * isSection marks the headers. setUp resets state, starts the guide server, loads the channels
 * with their four default favourites and stamps updatedDate with the current time. The helpers
 * find a page's list, a channel's row by display name, and the header titles, while contextMenu
 * long-presses a row and picks a menu item.
 */
package com.dalrador.guiatvpt;

import static com.dalrador.guiatvpt.AppTestSupport.contextMenu;
import static com.dalrador.guiatvpt.AppTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.dalrador.guiatvpt.activities.channels.CanaisActivity;
import com.dalrador.guiatvpt.activities.channels.ProgramsListActivity;
import com.dalrador.guiatvpt.activities.settings.SettingsPreferenceActivity;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.guideserver.GuideServer;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.Channel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Job 5: the channel pages, opening a channel's schedule, and adding / removing favourites. */
@RunWith(RobolectricTestRunner.class)
public class CanaisTest {
	private GuideServer server;
	private CanaisActivity act;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		server = AppTestSupport.startServer();
		AppTestSupport.loadChannels();
		UpdateManager.updatedDate = UpdateManager.formater.format(new Date());
		act = Robolectric.buildActivity(CanaisActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pagesListChannelsByCategoryAndAlphabeticallyAndTapOpensTheSchedule() throws Exception {
		ListView categories = list(0), az = list(1);
		assertEquals(Arrays.asList("Generalistas", "Filmes e Séries", "Entretenimento", "Documentários", "Desporto",
				"Infantil", "Informação", "Internacional", "Estilo de Vida", "Música", "Adultos"), headers(categories));
		// Each channel once under its category ("Informação" is both category 6 and 7).
		assertEquals(Database.GetAllChannelInDBCount(), categories.getAdapter().getCount() - headers(categories).size());
		// A-Z: every channel, each under the header of its first letter.
		String letter = "A";
		int channels = 0;
		for (int i = 0; i < az.getAdapter().getCount(); i++) {
			Channel c = item(az, i);
			if (c.isSection) {
				letter = c.sectionTitle;
			} else {
				// Each channel row's first letter, upper-cased, must match the header seen last.
				assertEquals(letter, c.nome.substring(0, 1).toUpperCase());
				channels++;
			}
		}
		assertEquals(Database.GetAllChannelInDBCount(), channels);

		// A tap on a header does nothing, on a channel opens its schedule.
		categories.performItemClick(null, 0, 0);
		assertNull(shadowOf(act).getNextStartedActivity());
		categories.performItemClick(null, position(categories, "RTP 1"), 0);
		Intent schedule = shadowOf(act).getNextStartedActivity();
		assertEquals(ProgramsListActivity.class.getName(), schedule.getComponent().getClassName());
		// The row shows the name RTP 1, but the extra carries the sigla RTP1. RTP1 is a default
		// favourite, so favorito is true.
		assertEquals("RTP1", schedule.getStringExtra("sigla"));
		assertTrue(schedule.getBooleanExtra("favorito", false));
	}

	@Test
	public void longPressRemovesAndAddsFavouritesUpToTheFreeLimitOfSix() throws Exception {
		ListView categories = list(0);
		// Removing one of the four default favourites leaves three.
		contextMenu(categories, position(categories, "RTP 1"), "Retirar dos Favoritos");
		assertEquals(3, Database.GetFavoriteCount());

		// Adding a channel without a schedule downloads it.
		add(categories, "RTP 1");
		assertEquals(4, Database.GetFavoriteCount());
		// count closes the cursor after reading its size.
		assertTrue(count(Database.getProgramsFromChannel("RTP1")) > 0);
		add(categories, "RTP Madeira");
		add(categories, "RTP Açores");
		// Three additions raise the count from three to six.
		assertEquals(6, Database.GetFavoriteCount());

		// A seventh favourite is refused. The Premium dialog appears, the count stays at six, and
		// the dialog's positive button opens the settings screen.
		contextMenu(categories, position(categories, "RTP Africa"), "Adicionar aos Favoritos");
		AlertDialog premium = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pacote Premium", shadowOf(premium).getTitle().toString());
		assertEquals(6, Database.GetFavoriteCount());
		premium.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(SettingsPreferenceActivity.class.getName(), AppTestSupport.nextStarted(act));
	}

	private void add(ListView list, String nome) throws Exception {
		contextMenu(list, position(list, nome), "Adicionar aos Favoritos");
		// Waits until the latest dialog closes, so the schedule download has ended before the test
		// goes on.
		AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private ListView list(int page) {
		// The page is found by its FragmentPagerAdapter tag, so its fragment must already be
		// attached.
		return (ListView) AppTestSupport.page(act, page).findViewById(R.id.listview);
	}

	private static Channel item(ListView list, int position) {
		return (Channel) list.getAdapter().getItem(position);
	}

	/**
	 * Searches by display name, not sigla, and fails the test when the channel is absent.
	 */
	private static int position(ListView list, String nome) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (nome.equals(item(list, i).nome))
				return i;
		throw new AssertionError("No channel " + nome);
	}

	private static List<String> headers(ListView list) {
		List<String> headers = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (item(list, i).isSection)
				headers.add(item(list, i).sectionTitle);
		return headers;
	}
}
