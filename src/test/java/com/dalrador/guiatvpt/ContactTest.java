/*
 * Checks the intents that the contact screen's web, e-mail and phone views start, and that the
 * credits screen shows its text. setUp resets static state and switches automatic updates off,
 * since no guide server runs here. Each click's intent is read with getNextStartedActivity.
 */
package com.dalrador.guiatvpt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalrador.guiatvpt.activities.contacts.ContactActivity;
import com.dalrador.guiatvpt.activities.contacts.CreditosActivity;
import com.dalrador.guiatvpt.network.UpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Job 13: the contact screen's web / e-mail / phone intents, and the credits screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		UpdateManager.autoUpdate = false;
	}

	@Test
	public void contactViewsOpenWebMailAndDialerAndCreditsShowTheirText() throws Exception {
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();

		contact.findViewById(R.id.contact_web).performClick();
		Intent web = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// Only the scheme is checked, not the whole address.
		assertEquals("http", web.getData().getScheme());

		contact.findViewById(R.id.contact_email).performClick();
		// E-mail goes through a chooser. The ACTION_SEND intent and its recipient array sit in the
		// chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"mobile@contact-site.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		contact.findViewById(R.id.contact_phone).performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:200000000", dial.getData().toString());

		CreditosActivity credits = Robolectric.buildActivity(CreditosActivity.class).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText searches the whole window, and exactly one view must hold the credits
		// string.
		credits.getWindow().getDecorView().findViewsWithText(found, credits.getString(R.string.creditos_texto), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}
}
