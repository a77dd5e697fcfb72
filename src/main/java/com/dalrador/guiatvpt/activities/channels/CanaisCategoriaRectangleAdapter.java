/*
 * Feeds a sectioned grid where each section is a channel category and each cell shows a channel
 * name. It keeps two cursors open: one of all channels ordered by category for the cells, and one
 * of categories for the section headers and counts. A tapped cell starts a search activity with
 * the channel name as the query.
 */
package com.dalrador.guiatvpt.activities.channels;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.util.DebugMode;
import com.dalrador.guiatvpt.util.SectionableAdapter;

public class CanaisCategoriaRectangleAdapter extends SectionableAdapter implements View.OnClickListener{
    private Cursor cursorAllChannels;
    private Cursor cursorAllCategories;
    private Activity activity;
    /**
     * Both cursors are queried once here and reused for every later call.
     */
    public CanaisCategoriaRectangleAdapter
        (Activity activity,LayoutInflater inflater, int rowLayoutID, int headerID, int itemHolderID, int resizeMode){
            super(inflater, rowLayoutID,headerID,itemHolderID,resizeMode);
            this.activity=activity;
            cursorAllChannels = Database.getAllChannelsOrderbyCategory();
            cursorAllCategories = Database.getAllCategories();
            DebugMode.println("AllChannels=" +this.cursorAllChannels.getCount()  +" AllCats="+ this.cursorAllCategories.getCount());
        }
    @Override
        public Object getItem(int position) {
            // position is a flat index into all channels, ordered by category. Cells line up with
            // their sections only if the categories cursor lists categories in the same order the
            // channel cursor groups them.
            cursorAllChannels.moveToPosition(position);
            String channelName = cursorAllChannels.getString(cursorAllChannels.getColumnIndex("nome"));
            return channelName;
        }

    @Override
    protected int getDataCount() {
        return cursorAllChannels.getCount();
    }
    @Override
    protected int getSectionsCount() {
        if(cursorAllCategories==null){
            cursorAllCategories = Database.getAllCategories();
        }
        return cursorAllCategories.getCount();
    }
    @Override
    protected int getCountInSection(int index) {
        // index is a row of the categories cursor, the same index getHeaderForSection uses.
        cursorAllCategories.moveToPosition(index);
        String categoryName = cursorAllCategories.getString(cursorAllCategories.getColumnIndex("categoria"));

        // Runs a new query on every call and only its count is used; the cursor is closed once
        // counted.
        Cursor cursor = Database.getAllChannelsFromCategory(categoryName);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    // Index of the channel's category, or -1 if it is not among the categories
    @Override
    protected int getTypeFor(int position) {

        // This is a linear scan over the categories cursor for each call, so its cost grows with
        // the number of categories. With categories Desporto, Filmes, a Filmes channel gives 1.
        cursorAllChannels.moveToPosition(position);
        String categoryName = cursorAllChannels.getString(cursorAllChannels.getColumnIndex("categoria"));
        int i =0;

        for (i = 0; i<cursorAllCategories.getCount();i++){
            cursorAllCategories.moveToPosition(i);
            String category = cursorAllCategories.getString(cursorAllCategories.getColumnIndex("categoria"));
            if (category.equals(categoryName)){
                return i;
            }
        }
        return -1;
    }

    //Category name used as the section header
    @Override
    protected String getHeaderForSection(int section) {
        // The section number is the row in the categories cursor.
        cursorAllCategories.moveToPosition(section);
        DebugMode.println("Section ="+ section);
        String categoryName = cursorAllCategories.getString(cursorAllCategories.getColumnIndex("categoria"));

        return categoryName;
    }

    @Override
    protected void bindView(View convertView, int position) {
        String title = (String) getItem(position);
        TextView label = (TextView) convertView.findViewById(R.id.bookItem_title);
        label.setText(title);
        // The adapter itself handles the click, reading the title back from the tapped view.
        convertView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ACTION_SEARCH with the text in SearchManager.QUERY is the standard search intent. The
        // activity that receives it is chosen by the intent filters.
        Intent i = new Intent(Intent.ACTION_SEARCH);
        TextView label = (TextView)v.findViewById(R.id.bookItem_title);
        String text = label.getText().toString();
        i.putExtra(SearchManager.QUERY, text);
        activity.startActivity(i);

    }

}
