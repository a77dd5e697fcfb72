/*
 * Shows the user's favourite channels in a list that can be sorted by dragging, and lets the user
 * reorder or remove them. onCreate reads the favourites from Database into channels, and
 * OrdenarListAdapter displays that list. A drop moves the item in the adapter and writes the move
 * through Database.ChangeFavoriteOrder. A long press, or a tap once selecting, toggles a row's
 * selection. Select mode lives in the adapter's selectMode flag, which this activity reads to set
 * the title, the action-bar icon, the Back key and the options menu. The Remover action deletes
 * the selected favourites and leaves select mode.
 */
package com.dalrador.guiatvpt.activities.ordering;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.actionbar.TrackerSuperActivity;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.objects.Channel;
import com.dalrador.guiatvpt.ui.CustomAds;
import com.dalrador.guiatvpt.ui.SlideMenuCustom;
import com.dalrador.guiatvpt.util.DebugMode;

import java.util.ArrayList;

public class OrdenarActivity extends TrackerSuperActivity  implements AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener {

	/**
	 * Filled once in onCreate and handed to the adapter, which keeps this same list, so adapter
	 * edits change it.
	 */
	ArrayList<Channel> channels;

	OrdenarListAdapter adapter;
	private TextView emptyText;
	DragSortListView listView;
	private SlideMenuCustom sm;
	private CustomAds Ads;
	private MenuItem menuRemove;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_dragdrop);
		setTitle(R.string.ordenar);

		emptyText = (TextView) findViewById(android.R.id.empty);
		emptyText.setText(R.string.atualizar_dados_ou_adicionar_favs);

		listView = (DragSortListView) findViewById(R.id.listview);

		Cursor c = Database.getChannelsFavorited();

		// Must run before the adapter is built, since it creates channels and closes the cursor.
		buildItemsFromCursor(c);

		adapter = new OrdenarListAdapter(getApplicationContext(), channels);
		listView.setAdapter(adapter);

		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		listView.setEmptyView(emptyText);

		// Drags start only from a row's view with id list_main_sort, which the adapter hides in
		// select mode; the controller starts no remove gestures.
		DragSortController controller = new DragSortController(listView);
		controller.setDragHandleId(R.id.list_main_sort);
		controller.setRemoveEnabled(false);
		controller.setSortEnabled(true);
		controller.setDragInitMode(DragSortController.ON_DRAG);

		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDragEnabled(true);

		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		
		LinearLayout llad = (LinearLayout)findViewById(R.id.linearLayoutAds);
		ImageView iv = (ImageView)findViewById(R.id.imageViewDalradorAd);
		Ads = new CustomAds(this,llad,iv);

		onResumeCheckUpdate = true;
		setUpOrientation(this);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = false;

		// While selecting, Back only leaves select mode and clears the selections; otherwise the
		// superclass handles the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && getSelectMode()) {
			setSelectMode(false);
			consumed = true;
		} else {
			consumed = super.onKeyUp(keyCode, event);
		}

		return consumed;
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Dropping a row where it started changes nothing, so the list and the database are
			// left alone.
			if (from != to) {
				// Moves the channel within the adapter's list, e.g. from 3 to 1 turns [A,B,C,D]
				// into [A,D,B,C], then records the same move for its sigla in the database.
				Channel item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
				DebugMode.println("REMOVE FROM:" + from + ", TO:" + to);

				Database.ChangeFavoriteOrder(item.sigla,from,to);
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			adapter.remove(adapter.getItem(which));
		}
	};

	/**
	 * Reads nome, sigla and ordem from every row into a fresh list in cursor order, then closes
	 * the cursor; an empty cursor gives an empty list, and the empty view shows.
	 */
	private void buildItemsFromCursor(Cursor c) {
		channels = new ArrayList<Channel>();

		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				Channel ch = new Channel();
				ch.nome = c.getString(c.getColumnIndex("nome"));
				ch.sigla = c.getString(c.getColumnIndex("sigla"));
				ch.ordem = c.getInt(c.getColumnIndex("ordem"));
				channels.add(ch);
				c.moveToNext();
			}
		}
		c.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the inherited slide menu and is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			slideMenu.toogle();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		Ads.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		Ads.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Ads.onResume();
		// Reapplies the title and action-bar icon for the current mode; with select mode off it
		// also clears any selections.
		setSelectMode(getSelectMode());
	}

	@Override
	public void onStart() {
		super.onStart();
		// The interstitial is queried only while interstitialShown is false, and the flag is set
		// afterwards so later starts skip the query.
		if (!interstitialShown){
			int seconds = Ads.queryNewInterstitial();
			System.out.println("On start " + seconds);
		}
		interstitialShown = true;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setClickedToogle(position);
		if (!getSelectMode()) {
			setSelectMode(true);
		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Outside select mode a tap does nothing; rows are reordered only by dragging.
		if (getSelectMode()) {
			adapter.setClickedToogle(position);
		}
	}

	public boolean getSelectMode() {
		return adapter.selectMode;
	}

	/**
	 * Sets the adapter flag, then rebuilds the options menu so onCreateOptionsMenu adds or drops
	 * the Remover action, and sets the title and icon; leaving the mode clears every selection
	 * first.
	 */
	public void setSelectMode(final boolean selectMode) {
		adapter.setSelectMode(selectMode);

		if (selectMode) {
			supportInvalidateOptionsMenu();

			setTitle(R.string.remover_favoritos);
			getActionBar().setIcon(R.drawable.ic_ok_btn);
		} else {
			adapter.deselectAll();
			supportInvalidateOptionsMenu();
			setTitle(R.string.ordenar);
			getActionBar().setIcon(R.drawable.ic_menu);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Remover action exists only while selecting; otherwise this adds nothing to the menu.
		if (getSelectMode()) {
			menuRemove = menu.add("Remover");
			menuRemove.setIcon(R.drawable.ic_delete);
			menuRemove.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = true;

		// menuRemove stays null until select mode has been entered once, hence the check.
		if (menuRemove != null && item.equals(menuRemove)) {
			// The flag is cleared directly rather than through setSelectMode, because
			// removeSelectedFavs drops every selected row, so no deselect pass is needed.
			adapter.selectMode = false;
			adapter.removeSelectedFavs();
			supportInvalidateOptionsMenu();
			setTitle(R.string.ordenar);
			getActionBar().setIcon(R.drawable.ic_menu);
			adapter.notifyDataSetChanged();
		} else if (item.getItemId() == android.R.id.home && getSelectMode()) {
			setSelectMode(false);
		} else {
			success = super.onOptionsItemSelected(item);
		}

		return success;
	}

}
