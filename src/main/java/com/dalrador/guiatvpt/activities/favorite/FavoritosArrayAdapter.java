/*
 * Turns a list of programs and day headers into rows. A header row shows its title. A program row
 * shows its title and start-to-end time, using a separate layout while the program is on air.
 */
package com.dalrador.guiatvpt.activities.favorite;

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

public class FavoritosArrayAdapter extends ArrayAdapter<ProgramTV> {
	private ArrayList<ProgramTV> items;
	private Context mContext;
	
	public FavoritosArrayAdapter(Context context, ArrayList<ProgramTV> items ) {
		super(context, R.layout.favorite_list_item, items);
		this.items = items;
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and every row is inflated fresh, so a header never reuses a
		// program row's view or the other way round.
		View v = null;
		// O conteudo da View será um item ou Section, nunca os 2;
		ProgramTV p = items.get(position);
		// Caso seja uma Section (Titulo do Dia)
		if(p.isSection) {
			v = View.inflate(mContext, R.layout.favorite_list_section, null);

			String sectionTitle = p.sectionTitle;

			TextView date = (TextView) v.findViewById(R.id.list_main_date);
			date.setText(sectionTitle);
		} else {
			if(p.isOccurringNow()) {
				// Abrir em now View caso o item seja now
				v = View.inflate(mContext, R.layout.favorite_list_item_now, null);
			} else {
				v = View.inflate(mContext, R.layout.favorite_list_item, null);
			}

			TextView title = (TextView) v.findViewById(R.id.list_main_title);
			TextView date = (TextView) v.findViewById(R.id.list_main_date);
            
			Locale locale = Locale.getDefault();
            SimpleDateFormat formaterInput = new SimpleDateFormat(
            		"yyyy-MM-dd HH:mm:ss", locale);
            // Start and end strings are read as Lisbon time and written as HH:mm in
            // UpdateManager.defaultTimeZone. With both zones equal, 20:00:00 to 21:30:00 shows as
            // "20:00 até 21:30".
            formaterInput.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
            SimpleDateFormat formaterOutput = new SimpleDateFormat(
            		"HH:mm", locale); 
            formaterOutput.setTimeZone(TimeZone.getTimeZone(UpdateManager.defaultTimeZone));
            String dateString = "";
            int duration;
            // If either date fails to parse, the date text stays empty. dateString is set before
            // duracao is parsed, so a bad duration still leaves the time range shown.
            try {
            	Date d1 = formaterInput.parse(p.dataInicio);
            	Date d2 = formaterInput.parse(p.dataFim);
            	Date dnow = new Date(); // today
            	dateString = formaterOutput.format(d1) + " até " + formaterOutput.format(d2);
            	duration = Integer.parseInt(p.duracao);
            	
            	// Mostrar a percentagem de visualizar decorrida do item
            	float seconds = (dnow.getTime() - d1.getTime()) / 1000;
            	// Segundos passados / Tamanho do item i.e. 90s / 3600s, (aprox 5%)
            	float percentage = seconds / duration * 100;
            	int per = (int)percentage;
            	
            } catch (ParseException e) {
				e.printStackTrace();
			} catch (NumberFormatException e2) {
				e2.printStackTrace();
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
