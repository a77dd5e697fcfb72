/*
 * Checks the landscape day grid of the favourites. Two RTP1 programmes are added at 10:00 today
 * and at 10:00 tomorrow. The main screen is turned to landscape by changing the qualifiers and
 * calling its orientation listener by hand, and the test follows the intent into a TimeLine. There
 * it checks the initial scroll, the rows, the day arrows, a tap on a programme and the return to
 * portrait. Automatic updates are switched off before the channels are loaded.
 */
package com.dalrador.guiatvpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.dalrador.guiatvpt.activities.actionbar.TrackerSuperActivity;
import com.dalrador.guiatvpt.activities.main.AgoraTvActivity;
import com.dalrador.guiatvpt.activities.main.TimeLine;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.ui.ProgramDialogFragment;
import com.dalrador.guiatvpt.util.Functions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Date;

/** Job 11: landscape opens the day grid of the favourites; arrows, tap, and portrait goes back. */
@RunWith(RobolectricTestRunner.class)
public class TimeLineTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		UpdateManager.autoUpdate = false;
		AppTestSupport.loadChannels();
	}

	/**
	 * Robolectric sends no sensor events, so this sets the qualifiers first and then calls the
	 * private listener in TrackerSuperActivity with the angle. This works on any subclass of
	 * TrackerSuperActivity; if the field is renamed, getDeclaredField throws NoSuchFieldException.
	 */
	private static void turn(Activity activity, String qualifiers, int degrees) throws Exception {
		RuntimeEnvironment.setQualifiers(qualifiers);
		Field f = TrackerSuperActivity.class.getDeclaredField("myOrientationEventListener");
		f.setAccessible(true);
		((OrientationEventListener) f.get(activity)).onOrientationChanged(degrees);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The programme titles in the row of the favourite at this position. */
	private static String row(Activity timeline, int position) {
		// Each child of layout_programs is one favourite's row. The result is its channel label
		// followed by each programme title, for example "RTP 1: Manhã", or "SIC:" for a row with
		// no programmes.
		ViewGroup row = (ViewGroup) ((ViewGroup) timeline.findViewById(R.id.layout_programs)).getChildAt(position);
		ViewGroup programs = (ViewGroup) row.findViewById(R.id.programs_layout);
		StringBuilder s = new StringBuilder(((TextView) row.findViewById(R.id.channel_textview)).getText() + ":");
		for (int i = 0; i < programs.getChildCount(); i++)
			s.append(' ').append(((TextView) programs.getChildAt(i).findViewById(R.id.program_title)).getText());
		return s.toString();
	}

	@Test
	@Config(qualifiers = "xhdpi") // two pixels a dp
	public void landscapeShowsTheFavouritesDayAndPortraitGoesBack() throws Exception {
		long today = Functions.getStartOfDay(new Date()).getTime();
		long hour = 3600000L;
		// today is midnight, so these give 10:00–11:00 today and, at 34 and 35 hours, 10:00–11:00
		// tomorrow.
		AppTestSupport.addProgramme("RTP1", new Date(today + 10 * hour), new Date(today + 11 * hour), "Manhã");
		AppTestSupport.addProgramme("RTP1", new Date(today + 34 * hour), new Date(today + 35 * hour), "Amanhã");

		AgoraTvActivity agora = Robolectric.buildActivity(AgoraTvActivity.class).setup().get();
		turn(agora, "+land", 90);
		// Turning to landscape starts the TimeLine and finishes the main screen.
		Intent next = shadowOf(agora).getNextStartedActivity();
		assertEquals(TimeLine.class.getName(), next.getComponent().getClassName());
		assertTrue(agora.isFinishing());

		TimeLine timeline = Robolectric.buildActivity(TimeLine.class, next).setup().get();
		// It opens with the edge of the now marker on screen.
		shadowOf(Looper.getMainLooper()).idle();
		HorizontalScrollView grid = (HorizontalScrollView) timeline.findViewById(R.id.horizontal_layout);
		// The marker's width is used as the x position of now in the grid. The check accepts any
		// scroll that keeps that x inside the visible span from scrollX to scrollX plus the width,
		// and the failure message prints both numbers.
		int now = timeline.findViewById(R.id.time_marker).getLayoutParams().width;
		assertTrue(grid.getScrollX() + " " + now, grid.getScrollX() <= now && now <= grid.getScrollX() + grid.getWidth());
		// There are four rows, one per favourite: row 0 shows only today's RTP1 programme, and row
		// 3, SIC, has none.
		assertEquals(4, ((ViewGroup) timeline.findViewById(R.id.layout_programs)).getChildCount());
		assertEquals("RTP 1: Manhã", row(timeline, 0));
		assertEquals("SIC:", row(timeline, 3));

		String day = text(timeline, R.id.timeline_date);
		// The right arrow moves to the next day, so the date text changes and row 0 shows
		// tomorrow's programme; the left arrow then restores the same date text.
		timeline.findViewById(R.id.timeline_right_btn).performClick();
		assertNotEquals(day, text(timeline, R.id.timeline_date));
		assertEquals("RTP 1: Amanhã", row(timeline, 0));
		timeline.findViewById(R.id.timeline_left_btn).performClick();
		assertEquals(day, text(timeline, R.id.timeline_date));

		((View) timeline.findViewById(R.id.program_title).getParent()).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgramDialogFragment);
		assertEquals("Manhã", ((TextView) dialog.findViewById(R.id.dialog_program_title)).getText().toString());

		// Turning back to portrait finishes the grid and starts the main screen exactly once,
		// which the null check after it confirms.
		turn(timeline, "port", 0);
		assertTrue(timeline.isFinishing());
		Intent back = shadowOf(timeline).getNextStartedActivity();
		assertEquals(AgoraTvActivity.class.getName(), back.getComponent().getClassName());
		assertNull(shadowOf(timeline).getNextStartedActivity());
	}
}
