/*
 * Builds list rows from parallel lists: rowIDs gives the view id of each column, each
 * AdapterRowItem holds one string per column, and itemIDs holds the id of each row. For every row,
 * getView inflates a fresh layout, which is the optional first-row layout at position 0, and walks
 * the columns. ImageViews take a drawable name, a file path under external storage, or nothing;
 * TextViews take unescaped text, with a bold font for column 0.
 */
package com.dalrador.guiatvpt.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrador.guiatvpt.handlers.FontHandler;
import com.dalrador.guiatvpt.util.BitmapUtils;

import java.util.ArrayList;

public class StandardListMultiRowAdapter extends BaseAdapter {

	private final Context context;
	private final int rowLayout;
	private final int firstRowLayout;
	private final ArrayList<AdapterRowItem> rowItems;
	private final ArrayList<Integer> rowIDs;
	/**
	 * Matched to rowItems by index, so it needs at least as many entries as there are rows.
	 */
	private ArrayList<Integer> itemIDs;

	public StandardListMultiRowAdapter(Context context, int resource, ArrayList<Integer> rowIDs, ArrayList<AdapterRowItem> rowItems, ArrayList<Integer> itemIDs) {
		this.context = context;
		this.rowLayout = resource;
		this.rowIDs = rowIDs; // List of xml ids
		this.rowItems = rowItems;
		this.itemIDs = itemIDs;
		// A value of 0 means there is no special first row, and getView then uses rowLayout for
		// every position.
		this.firstRowLayout = 0;
	}

	public StandardListMultiRowAdapter(Context context, int resource, ArrayList<Integer> rowIDs, ArrayList<AdapterRowItem> rowItems, ArrayList<Integer> itemIDs, int firstRowLayout) {
		this.context = context;
		this.rowLayout = resource;
		this.rowIDs = rowIDs; // List of xml ids
		this.rowItems = rowItems;
		this.itemIDs = itemIDs;
		this.firstRowLayout = firstRowLayout;
	}

	@Override
	public int getCount() {
		return this.rowItems.size();
	}

	@Override
	public AdapterRowItem getItem(int position) {
		return this.rowItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The Integer id is widened to long; a missing entry for this position makes ArrayList.get
		// throw.
		return this.itemIDs.get(position);
	}

	/**
	 * Turns each two-character backslash-n sequence into a real line break; for example, the
	 * stored text a\nb shows as "a", a newline, then "b".
	 */
	private String unescape(String description) {
		return description.replaceAll("\\\\n", "\\\n");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AdapterRowItem rowItem = getItem(position);

		View row;
		// Position 0 gets firstRowLayout only when one was supplied.
		if(position == 0 && firstRowLayout!= 0){
			row = View.inflate(context, firstRowLayout, null);
		}else{
			row = View.inflate(context, rowLayout, null);
		}
		// Column i reads string i of the row item, so each item must hold at least rowIDs.size()
		// strings.
		for(int i = 0; i < rowIDs.size(); ++i) { // for each column

			int rowViewID = rowIDs.get(i);
			View rowView = row.findViewById(rowViewID);
			if (rowView instanceof ImageView) {
				ImageView imgView = (ImageView) rowView;

				String url = rowItem.getStringIndex(i);

				if(url != null) {
					// "R.drawable." is 11 characters long, so "R.drawable.logo" becomes "logo",
					// which is then resolved to a drawable id in this app's package.
					if (url.startsWith("R.drawable.")) {
						url = url.substring(11,url.length());
						imgView.setImageResource(context.getResources().getIdentifier(url, "drawable", context.getPackageName()));
					} else if (!url.equals("")) {
						try {
							// Any other non-empty value is taken as a path under the external
							// storage directory, and a thumbnail is loaded from that file.
							Uri baseUri = Uri.withAppendedPath(Uri.fromFile(Environment.getExternalStorageDirectory()), url);
							imgView.setImageBitmap(BitmapUtils.getThumbnail(baseUri, context, 300));

						} catch (Exception ex) {
							// If loading the file throws, the same string is tried as a drawable
							// name.
							imgView.setImageResource(context.getResources().getIdentifier(url, "drawable", context.getPackageName()));
						}
					} else {
						imgView.setImageResource(android.R.color.transparent);
					}
				}else{
					// A null image value leaves the image empty, as an empty string does.
					imgView.setImageResource(android.R.color.transparent);
				}
			} else if (rowView instanceof TextView) {

				TextView tvTitle = (TextView) rowView;

				tvTitle.setText(unescape(rowItem.getStringIndex(i)));
				// Column 0 is shown in the bold condensed font, and every other text column in the
				// regular font.
				if(i == 0){
					tvTitle.setTypeface(FontHandler.getInstance().getFontTypeFace("RobotoCondensed-Bold.ttf"));
				}else{
					tvTitle.setTypeface(FontHandler.getInstance().getFontTypeFace("Roboto-Regular.ttf"));
				}
			}else{
				return null;
			}

		}
		return row;
	}
}
