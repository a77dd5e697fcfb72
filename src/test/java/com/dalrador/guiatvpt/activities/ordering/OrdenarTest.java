/*
 * Checks the favourites ordering screen with the four default favourites. After each step, the
 * adapter's list and the stored favourites order are both read as space-separated codes and
 * compared. The private drop listener is read by reflection and called directly in place of a real
 * drag. A long click enters select mode, which changes the title and the menu, and choosing
 * "Remover" deletes the selected rows from both the list and the database.
 */
package com.dalrador.guiatvpt.activities.ordering;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.Window;

import com.dalrador.guiatvpt.AppTestSupport;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.Channel;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Field;

/** Job 9: the favourites in order, drag to reorder, select mode and "Remover". */
@RunWith(RobolectricTestRunner.class)
public class OrdenarTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		UpdateManager.autoUpdate = false;
		AppTestSupport.loadChannels();
	}

	private static String shown(OrdenarActivity a) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.listView.getAdapter().getCount(); i++)
			s.append(((Channel) a.listView.getAdapter().getItem(i)).sigla).append(' ');
		return s.toString().trim();
	}

	private static String stored() {
		StringBuilder s = new StringBuilder();
		Cursor c = Database.getChannelsFavorited();
		while (c.moveToNext())
			s.append(c.getString(c.getColumnIndex("sigla"))).append(' ');
		c.close();
		return s.toString().trim();
	}

	@Test
	public void dropReordersAndSelectModeRemovesTheChosenFavourites() throws Exception {
		OrdenarActivity a = Robolectric.buildActivity(OrdenarActivity.class).setup().get();
		assertEquals("RTP1 RTP2 TVI SIC", shown(a));
		assertEquals("Ordenar Favoritos", a.getTitle().toString());

		Field f = OrdenarActivity.class.getDeclaredField("onDrop");
		f.setAccessible(true);
		DragSortListView.DropListener drop = (DragSortListView.DropListener) f.get(a);
		// drop(3, 0) moves SIC from last to first, giving SIC RTP1 RTP2 TVI. drop(1, 3) then moves
		// RTP1 to the end, giving SIC RTP2 TVI RTP1.
		drop.drop(3, 0);
		drop.drop(1, 3);
		assertEquals("SIC RTP2 TVI RTP1", shown(a));
		// The stored order must match the shown order, so each drop is written to the database.
		assertEquals("SIC RTP2 TVI RTP1", stored());

		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		// Outside select mode the options menu is empty.
		assertEquals(0, menu.size());

		// The long click on position 1 (RTP2) starts select mode, and the click on position 3
		// (RTP1) also selects that row. Idling lets the title change before it is read.
		a.listView.getOnItemLongClickListener().onItemLongClick(a.listView, null, 1, 1);
		a.listView.performItemClick(null, 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Remover Favoritos", a.getTitle().toString());

		a.onCreateOptionsMenu(menu);
		assertEquals("Remover", menu.getItem(0).getTitle().toString());
		// This is the path the Activity uses to dispatch an options item. Removing RTP2 and RTP1
		// leaves SIC TVI and ends select mode, so the title goes back to "Ordenar Favoritos".
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		assertEquals("SIC TVI", shown(a));
		assertEquals("SIC TVI", stored());
		assertEquals("Ordenar Favoritos", a.getTitle().toString());
	}
}
