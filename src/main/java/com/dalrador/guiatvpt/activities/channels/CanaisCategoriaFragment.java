/*
 * Shows all channels grouped by category, with a header row before each new category. It has the
 * same lifecycle as the A-Z page: onCreateView builds the list, and onResume and favourite toggles
 * re-query and swap a fresh item list into the existing CanaisListAdapter. A long press writes the
 * pressed channel into CanaisAZFragment's static channelOptionsMenu and offers adding or removing
 * it as a favourite. A tap on a channel row opens ProgramsListActivity for it.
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

public class CanaisCategoriaFragment extends Fragment implements AdapterView.OnItemClickListener{

	private Cursor cursor;
	private ListView listView;
	private CanaisListAdapter adapter;


	/**
	 * Headers and channels in display order, replaced on each refresh.
	 */
	private ArrayList<Channel> itemsCanaisCategoria;
	private TextView emptyText;
    private FrameLayout viewer;

	/**
	 * CanaisListAdapter compares fragmentId against these values to pick a row layout.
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

		Database.getInstance(DataDbHelper.getInstance(getActivity()));//Initialise the database singleton

        viewer = (FrameLayout) inflater.inflate(
                R.layout.main_listview, container, false);


        emptyText = (TextView) viewer.findViewById(android.R.id.empty);
        emptyText.setText(R.string.atualizar_dados_ou_adicionar_favs);

        updateListView();

        return viewer;

	}

	/**
	 * Update listView with Cursor data
	 */
	public void updateListView(){
		// A failure anywhere here is only printed. The list may then be left without an adapter,
		// and later refreshes that touch the adapter fail.
		try {
			// Rows must come grouped by category, because a header is added each time the category
			// differs from the previous row's.
			cursor = Database.getAllChannelsOrderbyCategory();

	        itemsCanaisCategoria = new ArrayList<Channel>();
	        buildItemsFromCursorCategory(cursor);

	        // CATEGORIA selects the category row layout in CanaisListAdapter.getView.
	        adapter = new CanaisListAdapter(getActivity(), itemsCanaisCategoria, CATEGORIA);
	        listView = (ListView) viewer.findViewById(R.id.listview);

	            listView.setAdapter(adapter);
	            listView.setEmptyView(emptyText);
	            listView.setOnItemClickListener(this);
	            registerForContextMenu(listView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    	// Writes the shared static slot on CanaisAZFragment; this fragment keeps no slot of its
    	// own.
    	CanaisAZFragment.channelOptionsMenu = adapter.getItem(info.position);

    	if (!CanaisAZFragment.channelOptionsMenu.favorito){
    		menu.add(Menu.NONE, v.getId(), 0 , "Adicionar aos Favoritos");
    	}else{
    		menu.add(Menu.NONE, v.getId(), 0 , "Retirar dos Favoritos");
    	}
    }

	/**
	 * Reads every column of each row into a Channel and closes the cursor at the end. An empty
	 * cursor yields an empty list.
	 */
	private void buildItemsFromCursorCategory(Cursor c){
	    c.moveToFirst();

	    // The starting value only needs to differ from the first real category, so that the first
	    // row gets a header. With categories Desporto, Desporto, Filmes the list becomes
	    // [Desporto], ch, ch, [Filmes], ch. A category literally named "vazio" in the first row
	    // would get no header.
	    String currentSection = "vazio";

	    while(!c.isAfterLast()){
	    	Channel ch = new Channel();
	    	ch.categoria = c.getString(c.getColumnIndex("categoria"));
	    	if(!currentSection.equals(ch.categoria)){
	    		 Channel section = new Channel();
	    		 section.isSection = true;
	    		 section.sectionTitle = ch.categoria;
	    		 currentSection = ch.categoria;
	    		 itemsCanaisCategoria.add(section);

	    	}
	    	ch.atualizado = c.getString(c.getColumnIndex("atualizado"));
    		// Only the stored value 1 marks a favourite.
    		if (c.getInt(c.getColumnIndex("favorito"))==1){
    			ch.favorito = true;
    		}else{
    			ch.favorito = false;
    		}
	    	ch.logo = c.getString(c.getColumnIndex("logo"));
	    	ch.nome = c.getString(c.getColumnIndex("nome"));
	    	ch.ordem = c.getInt(c.getColumnIndex("ordem"));
	    	ch.sigla = c.getString(c.getColumnIndex("sigla"));


	    	itemsCanaisCategoria.add(ch);
	        c.moveToNext();
	    }
	    c.close();
	}

	@Override
	public void onDestroy() {
		// buildItemsFromCursorCategory already closes the cursor, so this only acts if the build
		// stopped early.
		if (!cursor.isClosed()){
			cursor.close();
		}
		super.onDestroy();
	}

    /** Onclick do ListView
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	Channel canal = adapter.getDadosID(position);

    	if (!canal.isSection){
    		Intent intent = new Intent(getActivity(),ProgramsListActivity.class);
    		intent.putExtra("sigla", canal.sigla);
    		intent.putExtra("nome", canal.nome);
    		intent.putExtra("favorito", canal.favorito);
    		startActivity(intent);

    	}

    }

    /**
     * Refresh listview with the channels from the database
     */
	public void RefreshCanaisCategory(){
		// The adapter is updated on the UI thread. It relies on updateListView having created the
		// adapter.
		this.getActivity().runOnUiThread(new Runnable() {
			  @Override
			  public void run() {
					cursor = Database.getAllChannelsOrderbyCategory();
				    itemsCanaisCategoria = new ArrayList<Channel>();
				    buildItemsFromCursorCategory(cursor);
				    adapter.items = itemsCanaisCategoria;
		            adapter.notifyDataSetChanged();
			  }
			});



	}

	@Override
	public void onResume() {
		super.onResume();
		RefreshCanaisCategory();

	}

	@Override
    public boolean onContextItemSelected(MenuItem item) {
		boolean returnValue = false;
		// Only the visible page handles the click. Otherwise both pages would react to one context
		// item, because the click is offered to each fragment until one returns true.
		if(getUserVisibleHint()){
	        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			try {
				Channel c = adapter.getItem(info.position);

				// Must match the titles added in onCreateContextMenu exactly.
				if (item.getTitle().equals("Adicionar aos Favoritos")){
					boolean finishedToogleFav = Database.ToogleChannelAsFavorite(c.sigla, true, getActivity());

					// A content update is fetched only when the toggle succeeded and UpdateManager
					// says the channel needs one.
					if(UpdateManager.needUpdate(c.sigla) && finishedToogleFav){
						new LoaderTaskUpdate(getActivity(), c.sigla).execute();
					}
					c.favorito = true;
					RefreshCanaisCategory(); //Refresh ListView
					returnValue=true;

				}else if (item.getTitle().equals("Retirar dos Favoritos")){
					Database.ToogleChannelAsFavorite(c.sigla, false, getActivity());
					c.favorito = false;

					RefreshCanaisCategory(); //Refresh ListView
					returnValue=true;

				}

			} catch (Exception e) {
				DebugMode.println("Context exception=" + e.getMessage());
			}

		}

		return returnValue;
    }



}
