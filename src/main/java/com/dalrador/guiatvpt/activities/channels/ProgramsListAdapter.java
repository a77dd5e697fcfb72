/*
 * Turns the activity's mixed list into rows. Header entries become date rows, and programs become
 * rows with a title and a start-to-end time range, using a separate layout for the one airing now.
 * Count and item lookups read the public items field, which the activity replaces before
 * notifying.
 */
package com.dalrador.guiatvpt.activities.channels;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.ProgramTV;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ProgramsListAdapter extends ArrayAdapter<ProgramTV> {

	private Context mContext;
	public ArrayList<ProgramTV> items;

	public ProgramsListAdapter(Context context, ArrayList<ProgramTV> items) {
		super(context, R.layout.favorite_list_item, items);
		this.items = items;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row is inflated fresh and convertView is never reused, so header and program rows
		// never share a recycled view.
		View v;
		ProgramTV p = items.get(position);

		if (p.isSection) {
			v = View.inflate(mContext, R.layout.favorite_list_section, null);
			TextView date = (TextView) v.findViewById(R.id.list_main_date);
			date.setText(p.sectionTitle);

		} else {
			if (p.isOccurringNow()) {
				v = View.inflate(mContext, R.layout.favorite_list_item_now, null);
			} else {
				v = View.inflate(mContext, R.layout.favorite_list_item, null);
			}

			TextView title = (TextView) v.findViewById(R.id.list_main_title);
			TextView date = (TextView) v.findViewById(R.id.list_main_date);

			// Stored times are read as Lisbon time and printed in UpdateManager.defaultTimeZone.
			// If that zone is one hour ahead, a program stored from 20:00:00 to 21:00:00 shows as
			// "21:00 até 22:00".
			SimpleDateFormat formaterInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			formaterInput.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
			SimpleDateFormat formaterOutput = new SimpleDateFormat("HH:mm", Locale.getDefault());
			formaterOutput.setTimeZone(TimeZone.getTimeZone(UpdateManager.defaultTimeZone));

			String dateString = "";
			try {
				Date d1 = formaterInput.parse(p.dataInicio);
				Date d2 = formaterInput.parse(p.dataFim);
				dateString = formaterOutput.format(d1);
				dateString += " até " + formaterOutput.format(d2);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			title.setText(p.titulo);
			date.setText(dateString);
		}

		return v;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ProgramTV getItem(int position) {
		return items.get(position);
	}
}
