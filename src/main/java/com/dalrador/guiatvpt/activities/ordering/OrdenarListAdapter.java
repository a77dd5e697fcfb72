/*
 * Adapts the activity's channel list for the ordering screen. Each row shows the channel's name
 * and logo, shows a drag handle unless select mode is on, and is highlighted when selected.
 * Selection is kept in each Channel's selected field; setClickedToogle toggles it and deselectAll
 * clears it. removeSelectedFavs turns the selected rows into database removals and then drops them
 * from the list.
 */
package com.dalrador.guiatvpt.activities.ordering;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.objects.AllChannels;
import com.dalrador.guiatvpt.objects.Channel;
import com.dalrador.guiatvpt.util.DebugMode;
import com.dalrador.guiatvpt.util.FunctionsGuiaTV;

import java.util.ArrayList;

public class OrdenarListAdapter extends ArrayAdapter<Channel> {

	/**
	 * Replaced in the constructor by the activity's list, the same one handed to ArrayAdapter, so
	 * remove and insert on the adapter change it.
	 */
	private ArrayList<Channel> items = new ArrayList<Channel>();
	public boolean selectMode = false;
	private Context mContext;

	public OrdenarListAdapter(Context context, ArrayList<Channel> items) {
		super(context, R.layout.canais_list_item_sort, items);

		this.items = items;
		this.mContext = context;

		FunctionsGuiaTV.StartImageLoader(mContext,null);
	}
	
	/**
	 * Prints each position with its sigla and stored ordem.
	 */
	public void getDebugList(){
		for (int i = 0; i < items.size(); i++) {
			Channel ch = items.get(i);
			DebugMode.println(i + "> " + ch.sigla + ": " +ch.ordem);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v;

		// A new row is inflated on every call, so an unselected row needs no background reset, and
		// outside select mode the handle stays visible.
		v = View.inflate(mContext, R.layout.canais_list_item_sort, null);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.list_main_layout);
		TextView title = (TextView) v.findViewById(R.id.list_main_title);
		ImageView logo = (ImageView) v.findViewById(R.id.list_main_logo);
		ImageView sort = (ImageView) v.findViewById(R.id.list_main_sort);

		if (items.get(position).selected) {
			layout.setBackgroundColor(v.getResources().getColor(R.color.selected));
		}

		if (selectMode) {
			sort.setVisibility(View.GONE);
		}

		String nome = items.get(position).nome;
		title.setText(nome);

		int resourceId = AllChannels.getLogoDrawableResourceId(items.get(position).sigla, mContext);

		String imgUri = "drawable://" + resourceId;
		ImageLoader.getInstance().displayImage(imgUri, logo);

		return v;
	}

	public void setClicked(int i, boolean clicked) {
		getItem(i).selected = clicked;
		notifyDataSetChanged();
	}

	public void setClickedToogle(int i) {
		getItem(i).selected = !getItem(i).selected;
		notifyDataSetChanged();
	}

	/**
	 * Linear search that returns the first index whose sigla matches, or -1 when none does.
	 */
	public int findposchannel(String sigla) {
		int i;
		int result = -1;

		for (i = 0; i < items.size(); i++) {
			if (items.get(i).sigla.equals(sigla)) {
				result = i;
				break;
			}
		}

		return result;
	}

	/**
	 * Changes only the in-memory favorito flag; an unknown sigla is ignored.
	 */
	public void toogleFavs(String sigla, boolean fav) {
		int pos = findposchannel(sigla);
		if (pos != -1) {
			Channel c = items.get(pos);
			c.favorito = fav;
		}
	}

	@Override
	public Channel getItem(int position) {
		return items.get(position);
	}

	public void deselectAll() {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).selected = false;
		}
		notifyDataSetChanged();
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	public void removeSelectedFavs() {
		Channel c;
		int i;
		int num_removed = 0;

		int count = getCount();

		// The first pass disables each selected channel in the database before any row is removed.
		for (i = 0; i < getCount(); i++) {
			c = getItem(i);
			if (c.selected) {
				Database.disableFavorite(c.sigla);
				num_removed++;
			}
		}

		// Removing shifts later rows down, so i and count step back to recheck position i; for
		// [A,B,C,D] with B and C selected, i=1 removes B, i=1 again removes C, and D at i=1 stays,
		// leaving [A,D].
		for (i = 0; i < count; i++) {
			c = getItem(i);
			if (c.selected) {
				items.remove(i);
				--i;
				--count;
			}
		}

		selectMode = false;
		notifyDataSetChanged();
	}
}
