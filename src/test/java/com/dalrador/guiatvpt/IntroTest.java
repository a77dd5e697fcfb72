/*
 * Drives the intro screen from end to end. The test builds the activity, walks its pager forward
 * and back with each page's own buttons, then checks the last page and its skip button. The page
 * helper finds the view for a pager position by matching its title text, because the pager holds
 * only the pages it has loaded as children.
 */
package com.dalrador.guiatvpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalrador.guiatvpt.activities.main.AgoraTvActivity;
import com.dalrador.guiatvpt.activities.splash.IntroActivity;
import com.dalrador.guiatvpt.activities.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 2: the intro's 8 pages, next / previous move the pager, skip opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	private IntroActivity intro;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		// This is cleared first, so the final check proves that the skip tap is what sets it.
		SplashActivity.intro_resume = false;
	}

	@Test
	public void nextAndPreviousWalkTheEightPagesAndSkipOpensTheMainScreen() throws Exception {
		intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertEquals(8, intro.myPager.getAdapter().getCount());
		assertEquals(View.GONE, page(0).findViewById(R.id.buttonPrevious).getVisibility());

		page(0).findViewById(R.id.buttonNext).performClick();
		assertEquals(1, intro.myPager.getCurrentItem());
		page(1).findViewById(R.id.buttonPrevious).performClick();
		assertEquals(0, intro.myPager.getCurrentItem());

		// Starting from page 0, seven Next taps land on the last of the eight pages, which is
		// index 7.
		for (int i = 0; i < 7; i++)
			page(i).findViewById(R.id.buttonNext).performClick();
		assertEquals(7, intro.myPager.getCurrentItem());
		View last = page(7);
		assertEquals(intro.getString(R.string.intro_description8),
				((TextView) last.findViewById(R.id.intro_description)).getText().toString());
		assertEquals(View.GONE, last.findViewById(R.id.buttonNext).getVisibility());

		last.findViewById(R.id.buttonSkip).performClick();
		assertEquals(AgoraTvActivity.class.getName(), AppTestSupport.nextStarted(intro));
		assertTrue(intro.isFinishing());
		assertTrue(SplashActivity.intro_resume);
	}

	/** The pager's page showing the position's title, once the pager has settled. */
	private View page(int position) throws Exception {
		// Runs the main looper one second ahead so that a pending page scroll completes before the
		// children are searched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The title resource is looked up by name through reflection: position 0 reads
		// R.string.intro_title1, and position 7 reads intro_title8.
		String title = intro.getString(R.string.class.getField("intro_title" + (position + 1)).getInt(null));
		for (int i = 0; i < intro.myPager.getChildCount(); i++) {
			View child = intro.myPager.getChildAt(i);
			if (((TextView) child.findViewById(R.id.intro_title)).getText().toString().equals(title))
				return child;
		}
		// This is reached when the wanted page is not among the loaded children, for example when
		// the pager never moved near it.
		throw new AssertionError("No page " + title);
	}
}
