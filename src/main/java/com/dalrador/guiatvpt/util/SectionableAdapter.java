package com.dalrador.guiatvpt.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;

import java.util.Arrays;

/**
 * A list with one row per section: the row layout (rowLayoutID) holds a header TextView (headerID)
 * with the section title and a vertical LinearLayout (itemHolderID) that gets the section's items
 * as cells (R.layout.sectionable_cell), several per line, each bound by bindView. Items are
 * addressed by their data position; a section's items are the getCountInSection(section)
 * positions that start at the first position getTypeFor gives that section.
 */
public abstract class SectionableAdapter extends BaseAdapter {

	/**
	 * Always COLUMNS cells per line, their widths stretched to share the line.
	 */
	public static final int MODE_VARY_WIDTHS = 0;
	/**
	 * Cells keep the width of their layout, and as many as fit the list's width go in a line.
	 */
	public static final int MODE_VARY_COUNT = 1;

	public static final int COLUMNS = 3;

	private LayoutInflater inflater;
	private int rowLayoutID;
	private int headerID;
	private int itemHolderID;
	private int resizeMode;
	/**
	 * First data position of each section, -1 for a section without items; built on first use and
	 * dropped by notifyDataSetChanged.
	 */
	private int[] sectionStarts;

	public SectionableAdapter(LayoutInflater inflater, int rowLayoutID, int headerID, int itemHolderID, int resizeMode) {
		this.inflater = inflater;
		this.rowLayoutID = rowLayoutID;
		this.headerID = headerID;
		this.itemHolderID = itemHolderID;
		this.resizeMode = resizeMode;
	}

	/** Number of items in all sections. */
	protected abstract int getDataCount();

	protected abstract int getSectionsCount();

	/** Number of items in the section. */
	protected abstract int getCountInSection(int index);

	/** Section of the item at this data position, or -1 for none. */
	protected abstract int getTypeFor(int position);

	protected abstract String getHeaderForSection(int section);

	/** Fills a cell view for the item at this data position. */
	protected abstract void bindView(View convertView, int position);

	@Override
	public int getCount() {
		return getSectionsCount();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		sectionStarts = null;
		super.notifyDataSetChanged();
	}

	private int getSectionStart(int section) {
		if (sectionStarts == null) {
			sectionStarts = new int[getSectionsCount()];
			Arrays.fill(sectionStarts, -1);
			// Walking backwards leaves each section with its first position.
			for (int position = getDataCount() - 1; position >= 0; position--) {
				int type = getTypeFor(position);
				if (type >= 0 && type < sectionStarts.length)
					sectionStarts[type] = position;
			}
		}
		return sectionStarts[section];
	}

	@Override
	public View getView(int section, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(rowLayoutID, parent, false);
		((TextView) row.findViewById(headerID)).setText(getHeaderForSection(section));

		LinearLayout holder = (LinearLayout) row.findViewById(itemHolderID);
		holder.removeAllViews();

		int start = getSectionStart(section);
		int count = start < 0 ? 0 : Math.min(getCountInSection(section), getDataCount() - start);
		int columns = COLUMNS;
		LinearLayout line = null;

		for (int i = 0; i < count; i++) {
			View cell = inflater.inflate(R.layout.sectionable_cell, holder, false);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.getLayoutParams();
			if (i == 0 && resizeMode == MODE_VARY_COUNT) {
				// The list's width before it is laid out is 0, so the screen width stands in.
				int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;
				columns = Math.max(1, width / (params.width + params.leftMargin + params.rightMargin));
			}
			if (i % columns == 0) {
				line = new LinearLayout(holder.getContext());
				line.setOrientation(LinearLayout.HORIZONTAL);
				// With MODE_VARY_WIDTHS a short last line keeps the cell width of the full ones.
				line.setWeightSum(columns);
				holder.addView(line, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			if (resizeMode == MODE_VARY_WIDTHS) {
				params.width = 0;
				params.weight = 1;
			}
			bindView(cell, start + i);
			line.addView(cell);
		}
		return row;
	}
}
