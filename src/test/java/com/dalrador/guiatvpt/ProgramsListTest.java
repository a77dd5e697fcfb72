/*
 * Opens a channel's schedule with an intent that carries its sigla and favourite flag. The first
 * test stores two programmes on two days and checks the day headers, the highlight on the
 * programme that is on now, and the favourite menu toggle. The second opens a channel with no
 * schedule and loads it from the guide server that AppTestSupport starts.
 */
package com.dalrador.guiatvpt;

import static com.dalrador.guiatvpt.AppTestSupport.addProgramme;
import static com.dalrador.guiatvpt.AppTestSupport.minutes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalrador.guiatvpt.activities.channels.ProgramsListActivity;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.guideserver.GuideServer;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.ProgramTV;
import com.dalrador.guiatvpt.util.Functions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 6: a channel's schedule by day with the programme on now, the favourite item, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class ProgramsListTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		AppTestSupport.loadChannels();
		UpdateManager.updatedDate = UpdateManager.formater.format(new Date());
	}

	@Test
	public void scheduleHasDayHeadersAndTheNowLayoutAndTheMenuTogglesTheFavourite() throws Exception {
		Date today = Functions.getStartOfDay(new Date());
		// This is two hours before today's midnight, so Noite de Fados runs from 22:00 to 23:00 on
		// the previous day.
		Date yesterday = new Date(today.getTime() - 2 * 3600000L);
		addProgramme("RTP1", yesterday, new Date(today.getTime() - 3600000L), "Noite de Fados");
		addProgramme("RTP1", today, minutes(60), "Praça da Alegria");
		// Marks RTP1 as just updated, so opening the screen starts no download.
		Database.setChannelAsUpdated(new String[] { "RTP1" });
		ProgramsListActivity act = start("RTP1", true);

		assertEquals("RTP 1", act.getTitle().toString());
		assertNull(ShadowDialog.getLatestDialog()); // updated less than 12 h ago: no download
		ListView list = (ListView) act.findViewById(R.id.listview);
		ListAdapter rows = list.getAdapter();
		SimpleDateFormat day = new SimpleDateFormat("EEEE, dd MMMM");
		// There are two header rows and two programme rows: each day gets a header item before its
		// programmes.
		assertEquals(4, rows.getCount());
		assertEquals(day.format(yesterday), ((ProgramTV) rows.getItem(0)).sectionTitle);
		assertEquals("Noite de Fados", ((ProgramTV) rows.getItem(1)).titulo);
		assertEquals(day.format(today), ((ProgramTV) rows.getItem(2)).sectionTitle);
		assertEquals("Praça da Alegria", ((ProgramTV) rows.getItem(3)).titulo);
		// The ended programme keeps the default background, while the one on now is painted with
		// the selected colour.
		assertNull(rows.getView(1, null, list).getBackground());
		assertEquals(act.getResources().getColor(R.color.selected),
				((ColorDrawable) rows.getView(3, null, list).getBackground()).getColor());

		// The channel was opened as a favourite, so the first tap removes it (4 to 3) and the
		// second adds it back.
		shadowOf(act).clickMenuItem(R.id.menu_fav);
		assertEquals(3, Database.GetFavoriteCount());
		shadowOf(act).clickMenuItem(R.id.menu_fav);
		assertEquals(4, Database.GetFavoriteCount());
	}

	@Test
	public void channelWithoutScheduleOffersAtualizarCanalWhichLoadsItFromTheServer() throws Exception {
		// No server yet: the download on opening fails and the list stays empty.
		final ProgramsListActivity act = start("RTP3", false);
		// Waits for the progress dialog of the failed download to close before checking the empty
		// state.
		AppTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		Button button = (Button) act.findViewById(R.id.empty_btn);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("Atualizar Canal", button.getText().toString());

		GuideServer server = AppTestSupport.startServer();
		try {
			button.performClick();
			// The button asks for confirmation first, and only the positive answer starts the
			// download.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the looper until the downloaded programmes fill the list; after that, the empty
			// button must be hidden.
			AppTestSupport.idleUntil(() -> ((ListView) act.findViewById(R.id.listview)).getAdapter().getCount() > 0);
			assertEquals(View.GONE, ((Button) act.findViewById(R.id.empty_btn)).getVisibility());
		} finally {
			// The server is stopped in finally, so a failed assertion does not leave it running.
			server.stop();
		}
	}

	private static ProgramsListActivity start(String sigla, boolean favorito) {
		Intent intent = new Intent(AppTestSupport.context(), ProgramsListActivity.class)
				.putExtra("sigla", sigla).putExtra("favorito", favorito);
		return Robolectric.buildActivity(ProgramsListActivity.class, intent).setup().get();
	}
}
