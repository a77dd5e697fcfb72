/*
 * Turns each matched programme into a row with its channel logo, its title and a line that gives
 * its start and end times. The activity hands over the list, and getItem and getCount read it
 * directly.
 */
package com.dalrador.guiatvpt.activities.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.AllChannels;
import com.dalrador.guiatvpt.objects.ProgramTV;
import com.dalrador.guiatvpt.util.FunctionsGuiaTV;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PesquisaListAdapter  extends ArrayAdapter<ProgramTV> {

	private ArrayList<ProgramTV> items;
	private Context mContext;

	public PesquisaListAdapter(Context context, ArrayList<ProgramTV> objects) {
		super(context, R.layout.favorite_list_item, objects); 
		this.items=objects;
		this.mContext = context;
		FunctionsGuiaTV.StartImageLoader(mContext,null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String imgUri;

		// A fresh row is inflated for every position, so the row's progress bar starts visible
		// each time.
		View row = View.inflate(mContext, R.layout.main_list_item, null);

		ProgramTV p = items.get(position);

		TextView title = (TextView)row.findViewById(R.id.list_main_title);
		TextView date = (TextView)row.findViewById(R.id.list_main_date);
		ProgressBar pb = (ProgressBar) row.findViewById(R.id.list_main_progressbar);
		ImageView logo = (ImageView)row.findViewById(R.id.list_main_logo);
		
		int resourceId = AllChannels.getLogoDrawableResourceId(p.sigla, mContext);
		imgUri = "drawable://" + resourceId;
		ImageLoader.getInstance().displayImage(imgUri, logo);

		// Start and end are read as Europe/Lisbon time and printed in
		// UpdateManager.defaultTimeZone, so if that zone is an hour behind Lisbon, a start of
		// 21:00:00 shows as 20:00.
		SimpleDateFormat formaterInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		formaterInput.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));

		SimpleDateFormat formaterOutput = new SimpleDateFormat("HH:mm",Locale.getDefault());
		SimpleDateFormat formaterOutput2 = new SimpleDateFormat("EEE, dd MMM",Locale.getDefault());
		formaterOutput.setTimeZone(TimeZone.getTimeZone(UpdateManager.defaultTimeZone));
		formaterOutput2.setTimeZone(TimeZone.getTimeZone(UpdateManager.defaultTimeZone));

		Date d1;
		Date d2;
		// Stays empty if either time fails to parse, and the progress bar is then left visible.
		String dateString="";

		try 
		{
			d1 = formaterInput.parse(p.dataInicio);
			d2 = formaterInput.parse(p.dataFim);
			// Gives the start's weekday, day and month, then the start and end hours joined by
			// "até", such as "- 21:00 até 22:30". Only the start day is shown, so a programme past
			// midnight shows no end day.
			dateString = formaterOutput2.format(d1) + " - " +  formaterOutput.format(d1) + " at\u00e9 " + formaterOutput.format(d2);

			pb.setVisibility(View.GONE);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		} 
		catch (NumberFormatException e) 
		{
			e.printStackTrace();
		}

		title.setText(p.titulo);
		date.setText(dateString);

		return row;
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
