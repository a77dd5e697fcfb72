package com.dalrador.guiatvpt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.AllChannels;
import com.dalrador.guiatvpt.objects.ProgramTV;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Despite its name a plain Dialog: the details of one programme (title, channel with its logo,
 * day, start and end times, duration and description). Callers build it and call show().
 */
public class ProgramDialogFragment extends Dialog {

	public ProgramDialogFragment(ProgramTV p, Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_program);
		setCanceledOnTouchOutside(true);

		((TextView) findViewById(R.id.dialog_program_title)).setText(p.titulo);

		// The channel name comes from the canal table; the logo falls back to channel_background.
		String channelName = "";
		Cursor c = Database.getDataBy("canal", "sigla", p.sigla);
		if (c.moveToFirst())
			channelName = c.getString(c.getColumnIndex("nome"));
		c.close();
		((TextView) findViewById(R.id.dialog_program_channel)).setText(channelName);
		((ImageView) findViewById(R.id.dialog_program_logo)).setImageResource(AllChannels.getLogoResourceId(p.sigla, activity));

		// Stored times are Lisbon time; they are shown in UpdateManager.defaultTimeZone.
		SimpleDateFormat formaterInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		formaterInput.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
		SimpleDateFormat formaterDay = new SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault());
		formaterDay.setTimeZone(TimeZone.getTimeZone(UpdateManager.defaultTimeZone));
		SimpleDateFormat formaterHour = new SimpleDateFormat("HH:mm", Locale.getDefault());
		formaterHour.setTimeZone(TimeZone.getTimeZone(UpdateManager.defaultTimeZone));

		// Dates that do not parse leave the day and times blank.
		try {
			Date d1 = formaterInput.parse(p.dataInicio);
			Date d2 = formaterInput.parse(p.dataFim);
			((TextView) findViewById(R.id.dialog_program_day)).setText(formaterDay.format(d1));
			((TextView) findViewById(R.id.dialog_program_start)).setText(formaterHour.format(d1));
			((TextView) findViewById(R.id.dialog_program_end)).setText(formaterHour.format(d2));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// duracao is in seconds and shown in whole minutes, e.g. "5400" gives "90 min".
		try {
			int minutes = Integer.parseInt(p.duracao) / 60;
			((TextView) findViewById(R.id.dialog_program_duration)).setText(activity.getString(R.string.dialog_program_minutos, minutes));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// The short description stands in when there is no full one.
		String description = TextUtils.isEmpty(p.descricao) ? p.descricaoCurta : p.descricao;
		((TextView) findViewById(R.id.dialog_program_description)).setText(description);
	}
}
