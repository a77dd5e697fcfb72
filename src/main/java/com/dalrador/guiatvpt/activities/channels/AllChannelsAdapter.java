/*
 * Backs a list whose rows show only the "sigla" column of a channel cursor, one row per cursor
 * row. It binds each row itself in getView rather than through the column mapping given to the
 * parent constructor.
 */
package com.dalrador.guiatvpt.activities.channels;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;

public class AllChannelsAdapter extends SimpleCursorAdapter{
	private Cursor cursor;
    private Context mContext;

    public AllChannelsAdapter(Context context, Cursor cursor) {
        super(context, R.layout.main_list_item, cursor, new String[] { "sigla" }, new int[] { R.id.list_main_title }, 0);
        try {
            this.cursor = cursor;
            this.mContext = context;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts straight from the cursor passed to the constructor, so the row count follows that
     * cursor and not a swapped one.
     */
    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on each call and ignores convertView. It moves the cursor to the
        // position before reading. If any step throws, it prints the trace and returns null.
        View v = null;
        try {
             v = View.inflate(mContext, R.layout.main_list_item, null);

             cursor.moveToPosition(position);

             TextView title = (TextView) v.findViewById(R.id.list_main_title);

             title.setText(cursor.getString(cursor.getColumnIndex("sigla")));

        } catch (Exception e) {
            e.printStackTrace();
            v = null;
        }
         return v;


    }
}
