/*
 * Draws a horizontal timeline of one day's programs for every favourite channel, one row per
 * channel with a block per program. Each block's width is its duration scaled onto a 2880 dp day.
 * When the day shown is today, a marker sized to the elapsed time is scrolled to the centre and
 * resized every 5 seconds between onResume and onPause. The arrow buttons move calendarTimeLine by
 * a day and rebuild the whole layout, while tapping a block opens ProgramDialogFragment for that
 * program's id. An orientation listener leaves when the screen turns portrait and starts the
 * activity named by lastClass, or AgoraTvActivity if that name cannot be loaded.
 */
package com.dalrador.guiatvpt.activities.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.actionbar.TrackerSuperActivity;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.Channel;
import com.dalrador.guiatvpt.objects.ProgramTV;
import com.dalrador.guiatvpt.ui.ProgramDialogFragment;
import com.dalrador.guiatvpt.util.Functions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class TimeLine extends TrackerSuperActivity implements View.OnClickListener {

	private Timer autoUpdate;
	private Calendar calendarTimeLine;
	private Cursor favs_cursor;
	private LinearLayout layout_programs;
	private LinearLayout timeline_container;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat title_date = new SimpleDateFormat(
			"EEEE, d 'de' MMMM 'de' yyyy");

	private ImageView left_btn;
	private ImageView right_btn;
	private TextView date_text_view;

	/**
	 * Marker and program widths are dp values between 0 and this total, turned into pixels by
	 * multiplying with _1dp.
	 */
	private int totalWidth = 2880;// 120 * 24;
	/**
	 * Pixels per dp, set in onCreate before any width is applied.
	 */
	float _1dp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		if (!ending) {
			_1dp = Functions.convertDpToPixel(1, getApplicationContext());
			calendarTimeLine = Calendar.getInstance();
			// Assigns myOrientationEventListener, so it must run before the enable call below.
			orientationSetUpdateListeners();
			myOrientationEventListener.enable();
			// Sets the content view and fills the rows; updateTime then looks up the marker views
			// inside that layout.
			createTimeLine();
			updateTime();

		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean handled = false;
		// Back always finishes the activity here and is not passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	private void startLastActivity() {
		try {
			// lastClass must be a fully qualified class name; null or an unloadable name both fall
			// back to AgoraTvActivity.
			if (lastClass == null)
				throw new ClassNotFoundException("Name is null");
			Class<?> classOpen = getClassLoader().loadClass(lastClass);
			Functions.clearAndStartActivity(this, classOpen);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Functions.clearAndStartActivity(this, AgoraTvActivity.class);
		}
	}

	public void updateTime() {

		final int time_width = updateTimeMarker();
		scrollTimeline(time_width);
	}

	private void scrollTimeline(final int time_width) {
		// updateTimeMarker returns -1 for a day other than today, so no scroll happens; a width of
		// 0 is skipped too.
		if (time_width < 1)
			return;
		final HorizontalScrollView timeline = (HorizontalScrollView) findViewById(R.id.horizontal_layout);
		final DisplayMetrics displayMetrics = TimeLine.this.getResources()
				.getDisplayMetrics();

		// heightPixels is used as half the landscape width, which is subtracted so the marker is
		// centred; scrollTo takes pixels, so the marker's dp are turned into pixels.
		final int halfscreen = displayMetrics.heightPixels;
		// Example at density 2 with time_width 1440 dp: (1440 + 60) * 2 = 3000 px, then
		// heightPixels is subtracted in the runnable.
		final int scrollValue = (int) ((time_width + 60) * displayMetrics.density);
		// Posting queues the scroll on the view's message queue, so it runs after the pending
		// layout pass rather than on unmeasured views.
		timeline.post(new Runnable() {
			@Override
			public void run() {
				timeline.scrollTo(scrollValue - halfscreen, 0);
			}
		});
	}

	private int updateTimeMarker() {

		final TextView time_marker = (TextView) findViewById(R.id.time_marker);
		final LinearLayout time_marker_layout = (LinearLayout) findViewById(R.id.time_marker_layout);
		final Date current_date = calendarTimeLine.getTime();
		boolean is_today = Functions.isSameDay(current_date, Calendar.getInstance()
				.getTime());
		int width;
		if (!is_today) {
			time_marker_layout.setVisibility(View.INVISIBLE);
			width = -1;
		} else {
			time_marker_layout.setVisibility(View.VISIBLE);
			// For today, calendarTimeLine is reset to the current moment, so each timer tick
			// measures the elapsed time afresh.
			calendarTimeLine = Calendar.getInstance();
			Date current_date2 = calendarTimeLine.getTime();

			Date date_begin_day = Functions.getStartOfDay(current_date2);
			long seconds = Functions.getSecondsBetweenDates(date_begin_day,
					current_date2);
			// Example at 06:00: 21600 s * 2880 / 86400 = 720 dp.
			width = calcProgramWidth((int) seconds, totalWidth);
			time_marker.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (width * _1dp), LinearLayout.LayoutParams.MATCH_PARENT));
			time_marker_layout.invalidate();

		}
		return width;
	}

	// Builds the timeline for the selected day.
	private void createTimeLine() {

		// Replaces the whole layout, so a second call from onClick discards the old rows and
		// re-fetches every view reference below.
		setContentView(R.layout.activity_timeline);
		timeline_container = (LinearLayout) findViewById(R.id.timeline_container);
		timeline_container.invalidate();

		layout_programs = (LinearLayout) findViewById(R.id.layout_programs);
		left_btn = (ImageView) findViewById(R.id.timeline_left_btn);
		right_btn = (ImageView) findViewById(R.id.timeline_right_btn);

		date_text_view = (TextView) findViewById(R.id.timeline_date);

		final Date current_date = calendarTimeLine.getTime();

		setTitleDate();

		// Each favourite channel row is read by column name into a Channel and rendered with the
		// date fixed above.
		favs_cursor = Database.getChannelsFavorited();
		Channel channel;

		favs_cursor.moveToFirst();
		while (!favs_cursor.isAfterLast()) {

			String nome = favs_cursor.getString(favs_cursor
					.getColumnIndex("nome"));
			String sigla = favs_cursor.getString(favs_cursor
					.getColumnIndex("sigla"));
			String categoria = favs_cursor.getString(favs_cursor
					.getColumnIndex("categoria"));
			String logo = favs_cursor.getString(favs_cursor
					.getColumnIndex("logo"));
			String atualizado = favs_cursor.getString(favs_cursor
					.getColumnIndex("atualizado"));
			int ordem = favs_cursor.getInt(favs_cursor
					.getColumnIndex("ordem"));
			int favorito = favs_cursor.getInt(favs_cursor
					.getColumnIndex("favorito"));
			channel = new Channel(nome, sigla, atualizado, favorito, categoria,
					ordem, logo);
			// Stops building rows once the orientation listener has set ending.
			if (ending)
				return;
			getViewForChannel(channel, current_date);
			favs_cursor.moveToNext();

		}
		// Arrow listeners are attached only after every row is built.
		favs_cursor.close();
		left_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);

	}

	@SuppressLint("SimpleDateFormat")
	private void setTitleDate() {
		final Date currentDate = calendarTimeLine.getTime();
		final String title = title_date.format(currentDate);
		date_text_view.setText(title);
		TimeZone t = TimeZone.getTimeZone(UpdateManager.defaultTimeZone);
		// getRawOffset leaves out daylight saving, and the int cast truncates, so a +5:30 zone
		// gives 5.
		float offset = t.getRawOffset()/ (float)DateUtils.HOUR_IN_MILLIS;
		adjustHours((int)offset);
		
	}

	private void adjustHours(int offset) {
		// With an offset of 0 the hour labels keep the text from the layout.
		if (offset != 0)
		{
			final TextView textview00 = (TextView) findViewById(R.id.textViewHours00);
			final TextView textview01 = (TextView) findViewById(R.id.textViewHours01);
			final TextView textview02 = (TextView) findViewById(R.id.textViewHours02);
			final TextView textview03 = (TextView) findViewById(R.id.textViewHours03);
			final TextView textview04 = (TextView) findViewById(R.id.textViewHours04);
			final TextView textview05 = (TextView) findViewById(R.id.textViewHours05);
			final TextView textview06 = (TextView) findViewById(R.id.textViewHours06);
			final TextView textview07 = (TextView) findViewById(R.id.textViewHours07);
			final TextView textview08 = (TextView) findViewById(R.id.textViewHours08);
			final TextView textview09 = (TextView) findViewById(R.id.textViewHours09);
			final TextView textview10 = (TextView) findViewById(R.id.textViewHours10);
			final TextView textview11 = (TextView) findViewById(R.id.textViewHours11);
			final TextView textview12 = (TextView) findViewById(R.id.textViewHours12);
			final TextView textview13 = (TextView) findViewById(R.id.textViewHours13);
			final TextView textview14 = (TextView) findViewById(R.id.textViewHours14);
			final TextView textview15 = (TextView) findViewById(R.id.textViewHours15);
			final TextView textview16 = (TextView) findViewById(R.id.textViewHours16);
			final TextView textview17 = (TextView) findViewById(R.id.textViewHours17);
			final TextView textview18 = (TextView) findViewById(R.id.textViewHours18);
			final TextView textview19 = (TextView) findViewById(R.id.textViewHours19);
			final TextView textview20 = (TextView) findViewById(R.id.textViewHours20);
			final TextView textview21 = (TextView) findViewById(R.id.textViewHours21);
			final TextView textview22 = (TextView) findViewById(R.id.textViewHours22);
			final TextView textview23 = (TextView) findViewById(R.id.textViewHours23);
			final TextView textview24 = (TextView) findViewById(R.id.textViewHours24);
			
			textview00.setText(getHour(0,offset));
			textview01.setText(getHour(1,offset));
			textview02.setText(getHour(2,offset));
			textview03.setText(getHour(3,offset));
			textview04.setText(getHour(4,offset));
			textview05.setText(getHour(5,offset));
			textview06.setText(getHour(6,offset));
			textview07.setText(getHour(7,offset));
			textview08.setText(getHour(8,offset));
			textview09.setText(getHour(9,offset));
			textview10.setText(getHour(10,offset));
			textview11.setText(getHour(11,offset));
			textview12.setText(getHour(12,offset));
			textview13.setText(getHour(13,offset));
			textview14.setText(getHour(14,offset));
			textview15.setText(getHour(15,offset));
			textview16.setText(getHour(16,offset));
			textview17.setText(getHour(17,offset));
			textview18.setText(getHour(18,offset));
			textview19.setText(getHour(19,offset));
			textview20.setText(getHour(20,offset));
			textview21.setText(getHour(21,offset));
			textview22.setText(getHour(22,offset));
			textview23.setText(getHour(23,offset));
			textview24.setText(getHour(24,offset));
		}
		
	}

	private String getHour(int hour, int offset) {
		// Wraps once: hour 0 with offset -1 gives 23, and hour 24 with offset +1 gives 1. A result
		// of exactly 24 stays "24h00".
		int result = hour + offset;
		if (result<0){
			result += 24;
		} else if (result >24){
			result -= 24;
		}
		return result + "h00";
	}

	@Override
	protected void onResume() {
		// A fresh Timer is needed on each resume because onPause cancels the previous one. The
		// first tick runs at once, then every 5000 ms, and each tick hops to the UI thread.
		autoUpdate = new Timer();
		autoUpdate.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateTimeMarker();
					}
				});
			}
		}, 0, 5000);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops the marker ticks while the activity is not in the foreground.
		autoUpdate.cancel();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Adds the row for a channel and returns the number of programs shown
	private int getViewForChannel(final Channel channel, final Date current_date) {
		// Starts at 1 for the single-program branch; otherwise it becomes the list size, which may
		// be 0, in which case an empty row is still added.
		int count = 1;
		final LinearLayout result = createBaseLayout(channel.sigla);
		final TextView tv = (TextView) result.findViewById(R.id.channel_textview);
		tv.setText(channel.nome);

		final LinearLayout programs = (LinearLayout) result.findViewById(R.id.programs_layout);
		final ArrayList<ProgramTV> programsList = Database.getProgramationInDate(channel.sigla, current_date);
		// A lone program flagged by isOlderProgram is right-aligned, and the timeline is asked to
		// scroll to twice the day's width.
		if (programsList.size() == 1){
			final ProgramTV program = programsList.get(0);
			final LinearLayout ll =getViewFromPrograms(channel.sigla, program);
			programs.addView(ll);	
			layout_programs.addView(result);
			if (program.isOlderProgram()){
				programs.setGravity(Gravity.RIGHT);
				scrollTimeline(totalWidth * 2);
			}
		} else {
			count = programsList.size();

			for (int i = 0; i < count; i++) {
				final ProgramTV program = programsList.get(i);
				final  LinearLayout ll = getViewFromPrograms(channel.sigla, program);
				programs.addView(ll);
			}
			layout_programs.addView(result);
		}
		return count;
	}

	private LinearLayout getViewFromPrograms(String sigla, ProgramTV program) {
		final LinearLayout result = createBaseLayoutProgram();
		try {
			final String titulo = program.titulo;
			final String duration = program.duracao;
			final int extraSeconds = program.extra;

			// duracao is in seconds. A non-numeric value throws and is caught below, leaving the
			// block without size, listener or tag.
			int duracao = Integer.valueOf(duration);
			// Example: 3600 s with extra 600 gives (3600 - 600) * 2880 / 86400 = 100 dp, while the
			// text still shows 60m from the full duration.
			final int width = calcProgramWidth(duracao - extraSeconds,
					totalWidth);
			int duration_min = duracao / 60;

			final TextView tv = (TextView) result.findViewById(R.id.program_title);
			tv.setText(titulo);

			final TextView tv2 = (TextView) result.findViewById(R.id.program_date);
			SimpleDateFormat formaterInput = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

			// dataInicio is parsed as Lisbon time and shown as HH:mm in
			// UpdateManager.defaultTimeZone.
			formaterInput.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
			final SimpleDateFormat formaterOutput = new SimpleDateFormat(
					"HH:mm", Locale.getDefault());

			formaterOutput.setTimeZone(TimeZone
					.getTimeZone(UpdateManager.defaultTimeZone));
			Date d1;

			d1 = formaterInput.parse(program.dataInicio);

			String dateString = formaterOutput.format(d1);

			final String dataInicioText = dateString + " (" + duration_min
					+ "m)";
			tv2.setText(dataInicioText);

			result.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (width * _1dp), (int) (70 * _1dp)));
			result.setOnClickListener(this);
			// onClick reads this tag back as the program's id.
			result.setTag(program.id);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(left_btn)) {
			// Each arrow moves the day by one and rebuilds. updateTime then hides the marker and
			// skips scrolling unless the new day is today.
			calendarTimeLine.add(Calendar.DATE, -1);
			setTitleDate();
			createTimeLine();
			updateTime();
		} else if (v.equals(right_btn)) {
			calendarTimeLine.add(Calendar.DATE, 1);
			setTitleDate();
			createTimeLine();
			updateTime();
		} else {
			// Any other click comes from a program block whose tag holds the program id; the
			// ProgramTV is built from that id alone.
			final int id = (Integer) v.getTag();

			if (!v.equals(null)){
				ProgramTV p = new ProgramTV(id);
				final Dialog newDialog = new ProgramDialogFragment(p, this);

				newDialog.show();
			}
		}
	}

	private int calcProgramWidth(int duration, int totalWidth) {
		// Multiplies before dividing in float so short programs do not round to zero early; 1800 s
		// gives 60 dp.
		float resultF = (float) duration * totalWidth / SECONDS_IN_DAY;
		return (int) resultF;
	}

	private LinearLayout createBaseLayout(String sigla) {
		// Inflated without a parent; program blocks get explicit layout params in
		// getViewFromPrograms.
		return (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.timeline_program_row, null);
	}

	private LinearLayout createBaseLayoutProgram() {
		return (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.timeline_program_item, null);
	}

	int SECONDS_IN_DAY = 86400;

	public void orientationSetUpdateListeners() {
		myOrientationEventListener = new OrientationEventListener(
				getApplicationContext(),
				SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				final int screenOrientation = Functions.getScreenOrientation(TimeLine.this);
				// On any orientation event while the screen is portrait, sets ending so row
				// building stops, then starts the previous activity, finishes, and disables the
				// listener.
				if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
						|| screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
					ending = true;
					startLastActivity();
					finish();
					myOrientationEventListener.disable();
				}
			}
		};
	}

	/**
	 * Static, so it is shared by every TimeLine instance and must hold a fully qualified class
	 * name for startLastActivity.
	 */
	public static String lastClass = null;

	protected boolean ending = false;

}
