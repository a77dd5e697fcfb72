/*
 * Checks where the splash screen leads, against a local GuideServer that is started fresh for each
 * test and stopped after it. On a first start from the reset state, the app loads the channels,
 * four default favourites and their schedules, and then opens the intro. Later starts open the
 * main screen instead.
 */
package com.dalrador.guiatvpt;

import static com.dalrador.guiatvpt.AppTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalrador.guiatvpt.activities.main.AgoraTvActivity;
import com.dalrador.guiatvpt.activities.splash.IntroActivity;
import com.dalrador.guiatvpt.activities.splash.SplashActivity;
import com.dalrador.guiatvpt.data.DataDbHelper;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.guideserver.GuideServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the first start loads channels and the default favourites' schedules, then the intro. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private GuideServer server;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstStartLoadsFromServerThenShowsIntroAndLaterStartsOpenTheMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Right after the reset the state is empty, so this splash counts as the first start.
		assertEquals(IntroActivity.class.getName(), AppTestSupport.nextStarted(splash));

		assertEquals(4, Database.GetFavoriteCount());
		assertTrue(count(Database.getProgramsFromChannel("RTP1")) > 0);
		// getAgoraTV gives four rows here, one for each of the four favourites counted above.
		assertEquals(4, count(Database.getAgoraTV()));

		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(AgoraTvActivity.class.getName(), AppTestSupport.nextStarted(again));

		// With the database update flag set, the main screen is still started once.
		DataDbHelper.updateDatabase = true;
		SplashActivity flagged = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(AgoraTvActivity.class.getName(), AppTestSupport.nextStarted(flagged));
		// The half-second wait gives time for any late second start; the null check then proves
		// the main screen was started only once.
		Thread.sleep(500);
		assertNull(shadowOf(flagged).getNextStartedActivity());
	}
}
