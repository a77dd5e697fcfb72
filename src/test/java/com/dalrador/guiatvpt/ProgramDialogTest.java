/*
 * Shows the programme dialog for a stored RTP1 programme and reads its fields. The first dialog
 * gets a ProgramTV built from the id alone, so the dialog must load everything else from the
 * database. The second gets a full copy with the long description cleared, an unknown logo and a
 * different time zone.
 */
package com.dalrador.guiatvpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.ProgramTV;
import com.dalrador.guiatvpt.ui.ProgramDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the programme dialog, in the chosen time zone, also for a programme known by its id. */
@RunWith(RobolectricTestRunner.class)
public class ProgramDialogTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		AppTestSupport.loadChannels();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheProgrammeInTheChosenTimeZone() throws Exception {
		// The instants are read through AppTestSupport.FORMAT, so what the dialog shows depends
		// only on the time zone set below.
		AppTestSupport.addProgramme("RTP1", AppTestSupport.FORMAT.parse("2024-05-16 00:30:00"),
				AppTestSupport.FORMAT.parse("2024-05-16 02:00:00"), "Filme da Noite");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateManager.defaultTimeZone = "Atlantic/Azores";

		ProgramTV byId = new ProgramTV(Database.getProgramation("RTP1", 0).id);
		Dialog d = new ProgramDialogFragment(byId, activity);
		d.show();
		assertEquals("Filme da Noite", text(d, R.id.dialog_program_title));
		assertEquals("RTP 1", text(d, R.id.dialog_program_channel));
		// The Azores are one hour behind the zone these times were read in, so 00:30 becomes 23:30
		// on the previous day, which is why the day text holds 15.
		assertEquals("23:30", text(d, R.id.dialog_program_start));
		assertEquals("01:00", text(d, R.id.dialog_program_end));
		assertTrue(text(d, R.id.dialog_program_day).contains("15"));
		// From 00:30 to 02:00 is 90 minutes, whatever the zone.
		assertEquals("90 min", text(d, R.id.dialog_program_duration));
		assertEquals("Descrição de Filme da Noite", text(d, R.id.dialog_program_description));

		ProgramTV shortOnly = Database.getProgramation("RTP1", 0);
		shortOnly.descricao = "";
		// With the long description empty, the dialog falls back to the short one.
		shortOnly.descricaoCurta = "Resumo";
		shortOnly.sigla = "HOT"; // logo "HOT" names no drawable: the channel background shows
		UpdateManager.defaultTimeZone = "Europe/Lisbon";
		d = new ProgramDialogFragment(shortOnly, activity);
		// In Lisbon the start shows just as it was written when stored.
		assertEquals("00:30", text(d, R.id.dialog_program_start));
		assertEquals("Resumo", text(d, R.id.dialog_program_description));
		assertNotNull(((ImageView) d.findViewById(R.id.dialog_program_logo)).getDrawable());
	}
}
