/*
 * Uses the adapters and the slide menu directly on a plain activity, with a FrameLayout as the
 * parent of every row view. The list test checks which cursor column or row-item value each
 * adapter puts into its views. The category test compares each section's cells with the channels
 * the database returns for that section's header, then follows one cell's click. The menu test
 * clicks its rows and reads, in order, the activities each row starts.
 */
package com.dalrador.guiatvpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrador.guiatvpt.activities.channels.AllChannelsAdapter;
import com.dalrador.guiatvpt.activities.channels.CanaisActivity;
import com.dalrador.guiatvpt.activities.channels.CanaisCategoriaRectangleAdapter;
import com.dalrador.guiatvpt.activities.main.AgoraTvActivity;
import com.dalrador.guiatvpt.activities.settings.SettingsPreferenceActivity;
import com.dalrador.guiatvpt.adapters.AdapterRowItem;
import com.dalrador.guiatvpt.adapters.StandardListAdapter;
import com.dalrador.guiatvpt.adapters.StandardListMultiRowAdapter;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.ui.SlideMenuCustom;
import com.dalrador.guiatvpt.util.SectionableAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 16: the adapters and the slide menu offered to callers. */
@RunWith(RobolectricTestRunner.class)
public class ReusablePartsTest {
	private Activity activity;
	private FrameLayout parent;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		AppTestSupport.loadChannels();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		parent = new FrameLayout(activity);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listAdaptersShowTheirColumns() {
		Cursor c = Database.getAllChannels();
		c.moveToFirst();
		// The first row's name and sigla are the texts expected at row 0 of the two cursor
		// adapters below.
		String firstName = c.getString(c.getColumnIndex("nome"));
		String firstSigla = c.getString(c.getColumnIndex("sigla"));
		// Given "canal" and "nome", this adapter shows the nome column in the row's title view.
		StandardListAdapter names = new StandardListAdapter(activity, c, "canal", "nome");
		assertEquals(Database.GetAllChannelInDBCount(), names.getCount());
		assertEquals(firstName, text(names.getView(0, null, parent), R.id.list_item_title));
		assertEquals(firstSigla, text(new AllChannelsAdapter(activity, Database.getAllChannels()).getView(0, null, parent), R.id.list_main_title));

		ArrayList<AdapterRowItem> rows = new ArrayList<AdapterRowItem>();
		// The Java literal holds a backslash followed by an n, which the adapter turns into a line
		// break; the third value names a drawable as text.
		rows.add(new AdapterRowItem(new ArrayList<String>(Arrays.asList("Título\\nDois", "Sub", "R.drawable.rtp1"))));
		// A null third value leaves the logo unset, and the row still renders its text.
		rows.add(new AdapterRowItem(new ArrayList<String>(Arrays.asList("Sem logo", "Sub", null))));
		// The id list maps each row item's values, in order, to views of the layout: title, date,
		// then logo.
		StandardListMultiRowAdapter multi = new StandardListMultiRowAdapter(activity, R.layout.main_list_item,
				new ArrayList<Integer>(Arrays.asList(R.id.list_main_title, R.id.list_main_date, R.id.list_main_logo)),
				rows, null);
		View row = multi.getView(0, null, parent);
		assertEquals("Título\nDois", text(row, R.id.list_main_title));
		assertEquals("Sub", text(row, R.id.list_main_date));
		// The text "R.drawable.rtp1" must have been resolved to that very drawable resource.
		assertEquals(R.drawable.rtp1, shadowOf(((ImageView) row.findViewById(R.id.list_main_logo)).getDrawable()).getCreatedFromResId());
		assertEquals("Sem logo", text(multi.getView(1, null, parent), R.id.list_main_title));
	}

	@Test
	public void categorySectionsHoldTheirChannelsAndACellSearchesItsName() {
		// Starts recording cursors that are left open; the recording is read back through leaks at
		// the end.
		AppTestSupport.watchLeaks();
		CanaisCategoriaRectangleAdapter adapter = new CanaisCategoriaRectangleAdapter(activity, LayoutInflater.from(activity),
				R.layout.sectionable_row, R.id.sectionable_header, R.id.sectionable_items, SectionableAdapter.MODE_VARY_WIDTHS);
		assertEquals(Database.getAllCategories().getCount(), adapter.getCount());
		for (int section = 0; section < adapter.getCount(); section++) {
			View row = adapter.getView(section, null, parent);
			// Both strings join names with ";", so the order and the count of channels must match
			// exactly.
			String expected = "", shown = "";
			Cursor c = Database.getAllChannelsFromCategory(text(row, R.id.sectionable_header));
			while (c.moveToNext())
				expected += c.getString(c.getColumnIndex("nome")) + ";";
			c.close();
			ViewGroup lines = (ViewGroup) row.findViewById(R.id.sectionable_items);
			// A section's cells are spread over several lines, so both levels are walked in order.
			for (int l = 0; l < lines.getChildCount(); l++)
				for (int i = 0; i < ((ViewGroup) lines.getChildAt(l)).getChildCount(); i++)
					shown += text(((ViewGroup) lines.getChildAt(l)).getChildAt(i), R.id.bookItem_title) + ";";
			assertEquals(expected, shown);
		}
		// This is the first cell of the first line of section 0.
		View cell = ((ViewGroup) ((ViewGroup) adapter.getView(0, null, parent).findViewById(R.id.sectionable_items)).getChildAt(0)).getChildAt(0);
		cell.performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		// Tapping a cell starts a search whose query is the cell's own channel name.
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		assertEquals(text(cell, R.id.bookItem_title), search.getStringExtra(SearchManager.QUERY));
		// Counting a section's channels leaves no cursor open.
		assertFalse(AppTestSupport.leaks().contains("WHERE categoria LIKE"));
	}

	@Test
	public void slideMenuRowsStartTheirScreens() {
		// clearCurrent leaves every row clickable, Gerir too.
		new SlideMenuCustom(activity, true).clearCurrent();
		assertTrue(activity.findViewById(R.id.SideMenuOrdenar).isClickable());
		int[] rows = {R.id.SideMenuCanais, R.id.SideMenuDefinicoes};
		Class<?>[] screens = {CanaisActivity.class, SettingsPreferenceActivity.class};
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			// The most recent first: the screen, then the main screen it is opened over.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertEquals(AgoraTvActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// The Agora na TV row starts only the main screen, so no further started activity is left
		// after it.
		activity.findViewById(R.id.SideMenuAgoraNaTV).performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(AgoraTvActivity.class.getName(), home.getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
