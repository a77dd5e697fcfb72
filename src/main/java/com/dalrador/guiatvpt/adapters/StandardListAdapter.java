/*
 * Shows one text column of a cursor per list row, putting the value of the named field into
 * list_item_title.
 */
package com.dalrador.guiatvpt.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;

public class StandardListAdapter extends SimpleCursorAdapter {

	private Context mContext;
	private String field;
	private Cursor c;

	public StandardListAdapter(Context context, Cursor c, String table_name, String field) {
		super(context, R.layout.listrow_standard_one_column, c, new String[] {field}, new int[] {R.id.list_item_title}, 0);
		mContext = context;
		this.c = c;
		this.field = field;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {

		View row = View.inflate(mContext, R.layout.listrow_standard_one_column, null);

		// The cursor passed to the constructor is shared by every row, so it is moved to the
		// requested position before reading; the position must be below the cursor's row count.
		c.moveToPosition(position);

		TextView tvTitle = (TextView) row.findViewById(R.id.list_item_title);
		// The column is looked up by name on each call, so field must match a column selected into
		// the cursor.
		tvTitle.setText(c.getString(c.getColumnIndex(field)));

		return row;
	}
}
