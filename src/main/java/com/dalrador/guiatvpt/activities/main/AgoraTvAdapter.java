/*
 * Feeds a ListView with one row per program. Every row of the given cursor is copied into a list
 * of Dados, once on construction and again on each notifyDataSetChanged, which first requeries
 * Database.getAgoraTV. getCount and getView read that list, not the cursor held by the
 * SimpleCursorAdapter base, so the base's column mapping never draws a row. Each row shows a
 * channel logo, the start-to-end time, and a progress bar for the part of the program already
 * elapsed.
 */
package com.dalrador.guiatvpt.activities.main;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.AllChannels;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AgoraTvAdapter extends SimpleCursorAdapter {
	private ArrayList<Dados> dados = new ArrayList<Dados>();
	private Context mContext;	
	private Cursor c;

	public AgoraTvAdapter(Context context, Cursor c) {
		super(context, R.layout.main_list_item, c, new String[] { "sigla" }, new int[] { R.id.list_main_title }, 0);
		
		try {
			this.c = c;
			mContext = context;
			// A failure is printed, and dados keeps whatever rows were built before it.
			buildItemsFromCursor(c);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buildItemsFromCursor(Cursor c){
		// A fresh list is made on each call, so rebuilding replaces old rows instead of appending
		// to them.
		dados = new ArrayList<Dados>();
		try {			
			c.moveToFirst();
			// For an empty cursor, moveToFirst leaves it after the last row, and the isAfterLast
			// check breaks at once, giving an empty list. Any exception, such as a missing column
			// or a non-numeric _id, ends the loop but keeps the rows already added.
			do {
				if (c.isAfterLast())
					break;

				Dados line = new Dados();				
				line.titulo =  c.getString(c.getColumnIndex("titulo"));
				line.dataInicio =  c.getString(c.getColumnIndex("dataInicio"));
				line.dataFim =  c.getString(c.getColumnIndex("dataFim"));
				line.descricao = c.getString(c.getColumnIndex("descricao"));
				line.descricaoCurta = c.getString(c.getColumnIndex("descricaoCurta"));
				line.duracao = c.getString(c.getColumnIndex("duracao"));
				line.sigla =  c.getString(c.getColumnIndex("sigla"));
				// _id is read as a string and parsed, so a value that is not an integer throws and
				// stops the loop here.
				line.id = Integer.valueOf(c.getString(c.getColumnIndex("_id")));
				dados.add(line);				
				c.moveToNext();
			} while (true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Each notify requeries the database, so the list reflects current stored data and not the
		// original cursor. The previous requery is closed; the original is the fragment's to close.
		if (c != getCursor())
			c.close();
		c = Database.getAgoraTV();
		buildItemsFromCursor(c);
		super.notifyDataSetChanged();
	}	
	
	@Override
	public int getCount() {
		// The count comes from the copied list, which can be shorter than the cursor if copying
		// stopped early.
		return dados.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			Dados line = dados.get(position);
			// A new row is inflated on every call; convertView is never reused.
			View row = View.inflate(mContext, R.layout.main_list_item, null);

			TextView title = (TextView) row.findViewById(R.id.list_main_title);
			TextView date = (TextView) row.findViewById(R.id.list_main_date);
			ProgressBar pb = (ProgressBar) row.findViewById(R.id.list_main_progressbar);
			ImageView logo = (ImageView) row.findViewById(R.id.list_main_logo);

			int resourceId = AllChannels.getLogoDrawableResourceId(line.sigla, mContext);
			String imgUri = "drawable://" + resourceId;
			ImageLoader.getInstance().displayImage(imgUri, logo);

			// Data processing to display nice time and also to determine
			// progressbar value
			SimpleDateFormat formaterInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			// Stored times are parsed as Europe/Lisbon time and printed as HH:mm in
			// UpdateManager.defaultTimeZone.
			formaterInput.setTimeZone(TimeZone	.getTimeZone("Europe/Lisbon"));
			SimpleDateFormat formaterOutput = new SimpleDateFormat("HH:mm", Locale.getDefault());
			formaterOutput.setTimeZone(TimeZone	.getTimeZone(UpdateManager.defaultTimeZone));
			
			String dateString = "";
			try {
				Date d1 = formaterInput.parse(line.dataInicio);
				Date d2 = formaterInput.parse(line.dataFim);
				Date dnow = new Date();

				dateString = formaterOutput.format(d1) + " até " + formaterOutput.format(d2);
				int duration = Integer.parseInt(line.duracao);

				// Calculate both dates diff in seconds
				float seconds = (dnow.getTime() - d1.getTime()) / 1000;
				// The math treats duracao as seconds. For example, 930 / 3600 * 100 = 25.83, and
				// the cast sets a progress of 25.
				float percentage = (seconds / duration) * 100;
				pb.setProgress((int)percentage);

			} catch (ParseException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			title.setText(line.titulo);
			date.setText(dateString);
			return row;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null is returned when anything fails outside the inner catches.
		return null;
	}

	/**
	 * One program row copied from the cursor. The strings start empty, and id starts at -1, until
	 * a cursor row fills them.
	 */
	public class Dados {
		public String titulo = "";
		public String dataInicio = "";
		public String dataFim = "";
		public String descricao = "";
		public String descricaoCurta = "";
		public String duracao = "";
		public String sigla = "";
		public int id = -1;

		// Extra data
		public String dataComeco = "";
		public String dataTotal = "";
		public int percentagem = 0;
	}

	/**
	 * The position indexes the copied list, so it must be below getCount(); otherwise an
	 * IndexOutOfBoundsException is thrown.
	 */
	public Dados getDadosID(int position) {
		return dados.get(position);
	}
}
