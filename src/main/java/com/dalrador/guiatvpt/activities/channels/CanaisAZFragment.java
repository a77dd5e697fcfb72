/*
 * Shows every channel as one alphabetical list with a letter header before each new first letter.
 * onCreateView builds the list once through updateListView. onResume and favourite toggles rebuild
 * the item list from a fresh Database query and swap it into the existing CanaisListAdapter. A
 * long press stores the pressed channel in the static channelOptionsMenu and offers a favourite
 * add or remove entry. A tap on a channel row opens ProgramsListActivity for that channel.
 */
package com.dalrador.guiatvpt.activities.channels;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.splash.LoaderTaskUpdate;
import com.dalrador.guiatvpt.data.DataDbHelper;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.Channel;
import com.dalrador.guiatvpt.util.DebugMode;

import java.util.ArrayList;

public class CanaisAZFragment extends Fragment implements AdapterView.OnItemClickListener{

	private Cursor cursor;
	private ListView listView;
	private CanaisListAdapter adapter;

	/**
	 * Flat list of headers and channels, in display order; rebuilt, not edited, on each refresh.
	 */
	private ArrayList<Channel> itemsCanaisAZ;
	private TextView emptyText;
	/**
	 * Static, so it is shared with CanaisCategoriaFragment, which writes the same slot from its
	 * own context menu.
	 */
	public static Channel channelOptionsMenu;
    private FrameLayout viewer;

	/**
	 * Same values as CanaisCategoriaFragment's constants, which are the ones CanaisListAdapter
	 * compares against.
	 */
	public final static int CATEGORIA = 0;
	public final static int AZ = 1;
	public final static int CANAIS = 2;

	/**Create listView and context
	 * @param savedInstanceState savedInstanceState
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Runs before updateListView, which reads through the static Database methods.
		Database.getInstance(DataDbHelper.getInstance(getActivity()));//Initialise the database singleton

        viewer = (FrameLayout) inflater.inflate(
                R.layout.main_listview, container, false);


        emptyText = (TextView) viewer.findViewById(android.R.id.empty);
        emptyText.setText(R.string.atualizar_dados_ou_adicionar_favs);
        // A failure while building the list is only printed, and the inflated view is still
        // returned without an adapter.
        try {
        	updateListView();
		} catch (Exception e) {
			e.printStackTrace();
		}

        return viewer;

	}

	/**
	 * Update listView with Cursor data
	 */
	public void updateListView(){
		// Each call runs a new query. buildItemsFromCursor closes the cursor it is given.
		cursor = Database.getAllChannels();
        itemsCanaisAZ = new ArrayList<Channel>();
        buildItemsFromCursor(cursor);

        // AZ selects the A-Z row layout in CanaisListAdapter.getView; CATEGORIA selects the
        // category layout, and any other value leaves rows unbuilt.
        adapter = new CanaisListAdapter(getActivity(), itemsCanaisAZ, AZ);

        listView = (ListView) viewer.findViewById(R.id.listview);

        listView.setAnimationCacheEnabled(false);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(adapter);
        // The empty text shows whenever the adapter reports zero items, for example when the query
        // returns no rows.
        listView.setEmptyView(emptyText);
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
        // info.position indexes the flat item list, headers included.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    	channelOptionsMenu = adapter.getItem(info.position);

    	// The menu titles double as command keys: onContextItemSelected matches on these exact
    	// strings. The item id is the list view's id.
    	if (!channelOptionsMenu.favorito){
    		menu.add(Menu.NONE, v.getId(), 0 , "Adicionar aos Favoritos");
    	}else{
    		menu.add(Menu.NONE, v.getId(), 0 , "Retirar dos Favoritos");
    	}
    }
    /**
     * Refresh listview with the channels from the database
     */
	public void RefreshCanaisAZ(){
		// Posted to the UI thread because the adapter's list is swapped and notified here. It
		// needs the adapter and list view that onCreateView creates. onResume comes after
		// onCreateView, so both exist by then.
		this.getActivity().runOnUiThread(new Runnable() {
			  @Override
			  public void run() {
				  cursor = Database.getAllChannels();
			      itemsCanaisAZ = new ArrayList<Channel>();
				    buildItemsFromCursor(cursor);
				    // Works because CanaisListAdapter reads its count, items and rows from its
				    // public items field.
				    adapter.items = itemsCanaisAZ;
		            adapter.notifyDataSetChanged();
			  }
			});



	}

	@Override
	public void onResume() {
		super.onResume();
		RefreshCanaisAZ();

	}

	@Override
    public boolean onContextItemSelected(MenuItem item) {
		boolean returnValue = false;
		// Context item clicks reach every fragment until one returns true. This check lets only
		// the page the user can see act on the click, so the other page returns false and the
		// event passes on.
		if(getUserVisibleHint()){

	        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			try {
				Channel c = adapter.getItem(info.position);

				if (item.getTitle().equals("Adicionar aos Favoritos")){
					// A content refresh for the channel starts only when the favourite was set and
					// UpdateManager reports the channel needs an update.
					boolean finishedToogleFav = Database.ToogleChannelAsFavorite(c.sigla, true, getActivity());

					if(UpdateManager.needUpdate(c.sigla) && finishedToogleFav){
						new LoaderTaskUpdate(getActivity(), c.sigla).execute();
					}
					// The local flag is set as well as the database row, though RefreshCanaisAZ
					// rebuilds the list from the database anyway.
					c.favorito = true;
					RefreshCanaisAZ(); //Refresh ListView
					returnValue=true;

				}else if (item.getTitle().equals("Retirar dos Favoritos")){
					Database.ToogleChannelAsFavorite(c.sigla, false, getActivity());
					c.favorito = false;

					RefreshCanaisAZ(); //Refresh ListView
					returnValue=true;

				}

			} catch (Exception e) {
				// Any failure is logged and the method returns false, so the event is not
				// consumed.
				DebugMode.println("Context exception=" + e.getMessage());
			}

		}

		return returnValue;
    }

	/**
	 * Updates a single list item, referenced by it's position.
	 * @param position The adapter position of the list item that needs to be refreshed.
	 */
	private void updateItemAtPosition( int position ) {
	    int visiblePosition = listView.getFirstVisiblePosition();
	    View view = listView.getChildAt( position - visiblePosition );
	    listView.getAdapter().getView( position, view, listView );
	}


	/**
	 * Expects rows sorted by name. A section header is added whenever the first letter changes,
	 * the first group's too: a list "Axn, Biz" gives [A], Axn, [B], Biz.
	 */
	private void buildItemsFromCursor(Cursor c){
	    // On an empty cursor moveToFirst fails and isAfterLast is already true, so no items or
	    // headers are added.
	    c.moveToFirst();

	    String currentLetter = "";

	    while(!c.isAfterLast()){
	    	Channel ch = new Channel();
	    	ch.nome = c.getString(c.getColumnIndex("nome"));

	    	String letter = ch.nome.substring(0, 1).toUpperCase(); //Select the first letter from the channelName

    		if(!currentLetter.equals(letter)){
	    		 Channel section = new Channel();
	    		 section.isSection = true;
	    		 section.sectionTitle = letter;

	    		 currentLetter = letter;
	    		 itemsCanaisAZ.add(section);
	    	}
	    	ch.atualizado = c.getString(c.getColumnIndex("atualizado"));
    		// Only the stored value 1 counts as favourite; any other value gives false.
    		if (c.getInt(c.getColumnIndex("favorito"))==1){
    			ch.favorito = true;
    		}else{
    			ch.favorito = false;
    		}
	    	ch.logo = c.getString(c.getColumnIndex("logo"));
	    	ch.categoria = c.getString(c.getColumnIndex("categoria"));
	    	ch.ordem = c.getInt(c.getColumnIndex("ordem"));
	    	ch.sigla = c.getString(c.getColumnIndex("sigla"));

	        itemsCanaisAZ.add(ch);
	        c.moveToNext();
	    }
	    // The cursor is closed here, so onDestroy only closes it if a later failure left it open.
	    c.close();
	}

	@Override
	public void onDestroy() {
		if (!cursor.isClosed()){
			cursor.close();
		}
		super.onDestroy();
	}

    /** Onclick do ListView
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Header rows are items too. A tap on one does nothing.
    	Channel canal = adapter.getDadosID(position);

    	if (!canal.isSection){
    		Intent intent = new Intent(getActivity(),ProgramsListActivity.class);
    		intent.putExtra("sigla", canal.sigla);
    		intent.putExtra("nome", canal.nome);
    		intent.putExtra("favorito", canal.favorito);
    		startActivity(intent);

    	}

    }
}
