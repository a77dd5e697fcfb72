/*
 * Checks the search screen. Setup stores twenty-five RTP3 "Notícias" programmes and one SIC
 * "Jornal da Noite". One test types into the field, and the other starts the screen from a search
 * intent. Both read the results through the list's adapter items.
 */
package com.dalrador.guiatvpt;

import static com.dalrador.guiatvpt.AppTestSupport.addProgramme;
import static com.dalrador.guiatvpt.AppTestSupport.minutes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrador.guiatvpt.activities.search.PesquisaListActivity;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.ProgramTV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Job 8: the search lists up to 20 programmes whose title holds the text; a search intent starts it. */
@RunWith(RobolectricTestRunner.class)
public class PesquisaTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		AppTestSupport.loadChannels();
		UpdateManager.updatedDate = UpdateManager.formater.format(new Date());
		// There are twenty-five matches, five more than the list shows, so the cap of twenty can
		// be seen.
		for (int i = 0; i < 25; i++)
			addProgramme("RTP3", minutes(30 * i), minutes(30 * i + 30), "Notícias " + i);
		addProgramme("SIC", minutes(-10), minutes(50), "Jornal da Noite");
	}

	@Test
	public void typedTextListsMatchingTitlesAtMostTwentyAndTapOpensTheProgramme() throws Exception {
		PesquisaListActivity act = Robolectric.buildActivity(PesquisaListActivity.class).setup().get();
		EditText edit = (EditText) act.findViewById(R.id.pesquisa_edit);
		ListView list = (ListView) act.findViewById(R.id.listview);

		// Lower-case text that is only part of a word still matches "Notícias", so matching
		// ignores case.
		edit.setText("notíc");
		assertEquals(20, list.getAdapter().getCount());
		for (int i = 0; i < 20; i++)
			assertTrue(((ProgramTV) list.getAdapter().getItem(i)).titulo.startsWith("Notícias"));

		// Text from the middle of a title matches too, and tapping the single row opens the
		// programme dialog.
		edit.setText("da noi");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("Jornal da Noite", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_program_title)).getText().toString());

		TextView empty = (TextView) act.findViewById(android.R.id.empty);
		// An unknown title and an empty field both leave the list empty and show the no-results
		// text.
		for (String text : new String[] { "Telejornal", "" }) {
			edit.setText(text);
			assertEquals(0, list.getAdapter().getCount());
			assertEquals(View.VISIBLE, empty.getVisibility());
			assertEquals(act.getString(R.string.sem_resultados), empty.getText().toString());
		}
	}

	@Test
	public void searchIntentOpensTheSearchWithItsText() throws Exception {
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Jornal");
		// Resolving through the package manager shows that the app's manifest routes search
		// intents to this screen.
		assertEquals(PesquisaListActivity.class.getName(), AppTestSupport.context().getPackageManager()
				.resolveActivity(search, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

		PesquisaListActivity act = Robolectric.buildActivity(PesquisaListActivity.class, search).setup().get();
		assertEquals("Jornal", ((EditText) act.findViewById(R.id.pesquisa_edit)).getText().toString());
		ListAdapter rows = ((ListView) act.findViewById(R.id.listview)).getAdapter();
		// Only Jornal da Noite holds "Jornal", so exactly one row comes back.
		assertEquals(1, rows.getCount());
		assertEquals("Jornal da Noite", ((ProgramTV) rows.getItem(0)).titulo);
	}
}
