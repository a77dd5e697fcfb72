/*
 * Checks the main screen's slide menu under Robolectric. Each test resets the shared app state,
 * loads the channels, marks the guide as updated now and builds an AgoraTvActivity. The test then
 * finds menu rows by the text of their titles. The lookup walks the menu's view tree depth first
 * and returns the parent of the first matching TextView, so hidden rows are found too and their
 * visibility is read with isShown. The static start counter in UpdateManager is always set before
 * the activity is built.
 */
package com.dalrador.guiatvpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrador.guiatvpt.activities.channels.CanaisActivity;
import com.dalrador.guiatvpt.activities.favorite.FavoritosActivity;
import com.dalrador.guiatvpt.activities.main.AgoraTvActivity;
import com.dalrador.guiatvpt.activities.ordering.OrdenarActivity;
import com.dalrador.guiatvpt.activities.search.PesquisaListActivity;
import com.dalrador.guiatvpt.activities.settings.SettingsPreferenceActivity;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.ui.SimpleSlideMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Job 4: the slide menu on the main screen: toggling, its items, and opening by itself at first. */
@RunWith(RobolectricTestRunner.class)
public class SlideMenuTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		AppTestSupport.loadChannels();
		// A date formatted with UpdateManager's own formatter at the current time is one that
		// UpdateManager.isUpdated() accepts, as UpdateTest shows.
		UpdateManager.updatedDate = UpdateManager.formater.format(new Date());
	}

	@Test
	public void opensByItselfOnlyOnTheFirstFiveStarts() throws Exception {
		// Four and five sit on either side of the limit: the menu is open after four starts and
		// closed after five.
		UpdateManager.numStarts = 4;
		// A new activity is built for each counter value, because the menu's state is read on a
		// freshly started screen.
		assertTrue(item(start(), R.string.favoritos).isShown());
		UpdateManager.numStarts = 5;
		assertFalse(item(start(), R.string.favoritos).isShown());
	}

	@Test
	public void homeButtonAndMenuKeyToggleItAndEachItemOpensItsScreen() throws Exception {
		// Five starts leave the menu closed, so the first home click below opens it.
		UpdateManager.numStarts = 5;
		AgoraTvActivity act = start();
		shadowOf(act).clickMenuItem(android.R.id.home);
		assertTrue(item(act, R.string.favoritos).isShown());
		// The key handler is called directly with a menu-key down event, which closes the open
		// menu; the home click after it reopens the menu so the rows can be clicked.
		act.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(item(act, R.string.favoritos).isShown());
		shadowOf(act).clickMenuItem(android.R.id.home);

		// The current screen's item does nothing; the others open their screen above the main one.
		assertFalse(item(act, R.string.agoranatv).performClick());
		// The order of these titles fixes the order of the intents that are compared below.
		for (int title : new int[] { R.string.favoritos, R.string.canais, R.string.pesquisa, R.string.gerir, R.string.definicoes })
			assertTrue(item(act, title).performClick());
		List<Class<?>> started = new ArrayList<Class<?>>();
		for (Intent next; (next = shadowOf(act).getNextStartedActivity()) != null;)
			started.add(0, Class.forName(next.getComponent().getClassName())); // newest come first
		// Five clicks give nine intents: the first four items each start the main screen and then
		// their own screen, while gerir and definicoes start only their own screen.
		assertEquals(Arrays.asList(AgoraTvActivity.class, FavoritosActivity.class, AgoraTvActivity.class,
				CanaisActivity.class, AgoraTvActivity.class, PesquisaListActivity.class, AgoraTvActivity.class,
				OrdenarActivity.class, SettingsPreferenceActivity.class), started);
	}

	@Test
	public void aSectionHeaderTitleShowsOnItsStrip() {
		ViewGroup header = (ViewGroup) new SimpleSlideMenuItem("Secção", Robolectric.buildActivity(Activity.class).setup().get()).getView();
		// The background is cast to ColorDrawable and child 0 to TextView, so any other view shape
		// fails with a ClassCastException; different colours keep the title visible on its strip.
		assertNotEquals(((ColorDrawable) header.getBackground()).getColor(), ((TextView) header.getChildAt(0)).getCurrentTextColor());
	}

	private static AgoraTvActivity start() {
		return Robolectric.buildActivity(AgoraTvActivity.class).setup().get();
	}

	/** The menu row showing the title (hidden rows included). */
	private static View item(AgoraTvActivity act, int title) {
		// The matched TextView's parent is the whole row; if no text matches, find returns null
		// and this line throws a NullPointerException, which fails the test.
		return (View) find(act.slideMenu.getSlideMenu(), act.getString(title)).getParent();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		// The instanceof check in the loop condition makes a leaf view end the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		// Null when neither this view nor any child shows the text.
		return null;
	}
}
