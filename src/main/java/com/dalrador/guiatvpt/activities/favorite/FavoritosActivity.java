/*
 * Shows one swipeable page per favorited channel. Each page is a list of that channel's programs
 * with a header for every day. If there are no favorites, onCreate shows an empty notice, and the
 * noFavorites flag switches off the timer, the refresh and the menu. Otherwise
 * FavoritosPageAdapter copies the channels into favs, and each page it builds loads its programs
 * through buildItemsFromCursor into the shared items field, stored in a FavoriteData record at
 * that page's index. A Timer runs from onResume to onPause and refreshes every page every 30
 * seconds on the UI thread.
 */
package com.dalrador.guiatvpt.activities.favorite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.actionbar.TrackerSuperActivity;
import com.dalrador.guiatvpt.activities.splash.LoaderTaskUpdate;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.AllChannels;
import com.dalrador.guiatvpt.objects.Channel;
import com.dalrador.guiatvpt.objects.ProgramTV;
import com.dalrador.guiatvpt.objects.ProgramsArrayList;
import com.dalrador.guiatvpt.ui.CustomAds;
import com.dalrador.guiatvpt.ui.ProgramDialogFragment;
import com.dalrador.guiatvpt.util.DebugMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FavoritosActivity extends TrackerSuperActivity implements ViewPager.OnPageChangeListener {

	/** Resources **/
	public ArrayList<Channel> favs;
	private Timer autoUpdate;
	private FavoritosArrayAdapter adapter;
	private ArrayList<ProgramTV> items;
	private ArrayList<ProgramsArrayList> programsList;
	private Cursor cursor;
	private FavoritosPageAdapter pageAdapter;
	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;
	private ListView listView;
	private CustomAds Ads;
	private boolean firstChannelGotoNow = true;
	private int current_page = 0;
	private boolean noFavorites = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoritos);
		setTitle(R.string.favoritos);
		programsList = new ArrayList<ProgramsArrayList>();
		
		cursor = Database.getChannelsFavorited();
		
		/** Ads **/
		LinearLayout llad = (LinearLayout)this.findViewById(R.id.linearLayoutAds);
		ImageView iv = (ImageView)this.findViewById(R.id.imageViewDalradorAd);
		this.Ads = new CustomAds(this, llad, iv);
		
		// With no favorites the pager is never set up and pageAdapter stays null, so later uses
		// are guarded by noFavorites. The cursor stays open here and is closed in onDestroy.
		if(cursor.getCount() == 0) {
			this.tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
			this.tabs.setVisibility(View.GONE);
			LinearLayout lv = (LinearLayout) findViewById(R.id.linearLayoutVazio);
			lv.setVisibility(View.VISIBLE);
			this.noFavorites = true;
		} else {
			mPager = (ViewPager) findViewById(R.id.pager);
			// The adapter constructor reads the whole cursor into favs and closes it, so the
			// cursor cannot be read again after this line.
			pageAdapter = new FavoritosPageAdapter(cursor);
			mPager.setAdapter(pageAdapter);
			
			// Bind the tabs to the ViewPager
			tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
			tabs.setViewPager(mPager);
			tabs.setOnPageChangeListener(this);
			this.onResumeCheckUpdate = true;
			
			setUpOrientation(this);
		}
	}

	// update arrayList of listView Items
	private void buildItemsFromCursor(Cursor c) {
		// Appends the rows of one channel's program cursor to the items field, which the caller
		// must first set to a fresh list. A header item with weekday and date goes before the
		// first program, and before every program whose day differs from the last header's.
		c.moveToFirst();

		DebugMode.println("Cursor " + c.getCount());
		Locale locale = Locale.getDefault();
		SimpleDateFormat formaterInput = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", locale);
		
		SimpleDateFormat formaterOutput = new SimpleDateFormat(
				"EEEE, dd MMMM", locale);
		
		Date programDate;
		Date currentDateSection = new Date(0);
		boolean isFirst = true;
		String name;
		
		// add items to ArrayList
		try {
			// The channel's sigla comes from the first row. On an empty cursor, moveToFirst leaves
			// no current row, getString throws, and the name falls back to the string "null".
			name = c.getString(c.getColumnIndex("sigla"));
		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
			name = "null";
		}
		
		while(!c.isAfterLast()) {
			ProgramTV p = new ProgramTV();
			p.titulo = c.getString(c.getColumnIndex("titulo"));
			p.dataInicio = c.getString(c.getColumnIndex("dataInicio"));
			p.dataFim = c.getString(c.getColumnIndex("dataFim"));
			p.descricao = c.getString(c.getColumnIndex("descricao"));
			p.descricaoCurta = c.getString(c.getColumnIndex("descricaoCurta"));
			p.duracao = c.getString(c.getColumnIndex("duracao"));
			p.sigla = c.getString(c.getColumnIndex("sigla"));
			p.id = Integer.valueOf(c.getString(c.getColumnIndex("_id")));

			try {
				programDate = formaterInput.parse(p.dataInicio);
				
				// The first program with a parseable start opens the first section, so the sameDay
				// test below compares it with itself and adds no second header.
				if(isFirst) {
					currentDateSection = formaterInput.parse(p.dataInicio);
					String sectionTitle = formaterOutput.format(programDate);
					ProgramTV section = new ProgramTV(sectionTitle);
					items.add(section);
					isFirst = false;
				}
				
				Calendar cal1 = Calendar.getInstance();
				Calendar cal2 = Calendar.getInstance();
				cal1.setTime(currentDateSection);
				cal2.setTime(programDate);
				SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
				// Days are compared as yyyyMMdd strings in the default zone. A program at 23:30
				// followed by one at 00:15 gives two different strings, so a new header goes in
				// before the second.
				boolean sameDay = fmt.format(currentDateSection).equals(fmt.format(programDate));

				if(!sameDay) {
					currentDateSection = programDate;
					String sectionTitle = formaterOutput.format(programDate);
					ProgramTV section = new ProgramTV(sectionTitle);
					items.add(section);
				}

			} catch (ParseException e) {
				// A start date that fails to parse skips the header check, but the program is
				// still added below.
				e.printStackTrace();
			}
			items.add(p);
			c.moveToNext();
		}

		boolean found = false;
		// Controlo se a programacao ja existe
		for(int i = 0; i < programsList.size(); i++) {
			if(ProgramsArrayList.name.equals(name)) {
				found = true;
			}
		}

		// A ProgramsArrayList is added for every favorite whose sigla matches the name, carrying
		// that channel's index in favs.
		if(!found) {
			for(int j = 0; j < this.favs.size(); j++) {
				Channel ch = this.favs.get(j);
				if(ch.sigla.equals(name)) {
					ProgramsArrayList pal = new ProgramsArrayList(items, name, j);
					programsList.add(pal);
				}
			}
		}
		
		c.close();
	}
	
	/**
	 * Returns the same instant moved back to midnight in the default time zone, for example
	 * 14:35:20.500 becomes 00:00:00.000 on the same day.
	 */
	public Date removeHours(Date date) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(date);
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.MILLISECOND, 0);
	    return cal.getTime();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			// slideMenu is inherited. A NullPointerException from toggling it is caught, so the
			// key press still reaches the superclass.
			try {
				slideMenu.toogle();
			} catch(NullPointerException e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// When favorites exist the adapter has already closed the cursor, so it is closed here
		// only if still open, as in the empty case.
		if(!cursor.isClosed()) {
			cursor.close();
		}
		// A timer started by a load that ended while paused is still running here.
		if(autoUpdate != null)
			autoUpdate.cancel();
		Ads.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		Ads.onResume();

		// Atualiza a lista de 30 em 30 segundos.
		if(!this.noFavorites) {
			// A cancelled Timer cannot be scheduled again, so each resume creates a new one, and
			// onPause cancels it. It fires at once and then every 30000 ms. A load that ended while
			// paused has started a timer; it is cancelled before the new one.
			if(autoUpdate != null)
				autoUpdate.cancel();
			autoUpdate = new Timer();
			autoUpdate.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's background thread, while adapters and list
					// selection have to be changed on the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							update();
							// Show whats on in the current channel the first time
							if(firstChannelGotoNow) {
								pageAdapter.gotoNow();
								firstChannelGotoNow = false;
							}
						}

					});
				}
			}, 0, 30000);    
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// The inherited interstitialShown flag is set true after the check, so the query runs only
		// while it is still false.
		if(!interstitialShown) {
			int seconds = Ads.queryNewInterstitial();
			System.out.println("On start " + seconds);
		}
		interstitialShown = true;
	}

	@Override
	public void onPause() {
		// autoUpdate is created only when favorites exist, so the same guard keeps cancel away
		// from a null timer.
		if(!this.noFavorites) {
			autoUpdate.cancel();
		}
		this.Ads.onPause();
		super.onPause();
	}

	/**
	 * Asks every page's adapter to redraw, so getView re-checks which program is on now and picks
	 * its layout again.
	 */
	public void update() {
		if(!this.noFavorites) {
			if(this.pageAdapter != null) {
				this.pageAdapter.update();
			}
			DebugMode.println("Channels Refresh!");
		}
	}

	/**
	 * Builds one page per channel in favs, with the channel's logo as tab icon. favoriteData is
	 * indexed like favs and holds each page's list, adapter and items once that page is built.
	 */
	public class FavoritosPageAdapter extends PagerAdapter implements PagerSlidingTabStrip.IconTabProvider, AdapterView.OnItemClickListener {

		private Cursor cursor;
		private ArrayList<FavoriteData> favoriteData; 
		private int nowPosition;

		public FavoritosPageAdapter(Cursor c)  {
			this.cursor = c;
			// The adapter fills the activity's favs field, which buildItemsFromCursor and getCount
			// both read.
			favs = new ArrayList<Channel>();
			favoriteData = new ArrayList<FavoriteData>();

			// Se houver pelo menos um favorito
			if(c.getCount() > 0) {
				// Move o cursor para o primeiro canal
				c.moveToFirst();
				// Loop para adicionar os canais ao Arraylist de canais

				while(!c.isAfterLast()) {
					String atualizado = c.getString(c.getColumnIndex("atualizado"));
					String categoria = c.getString(c.getColumnIndex("categoria"));
					int favorito = c.getInt(c.getColumnIndex("favorito"));
					String nome = c.getString(c.getColumnIndex("nome"));
					int ordem = c.getInt(c.getColumnIndex("ordem"));
					String sigla = c.getString(c.getColumnIndex("sigla"));
					String logo = c.getString(c.getColumnIndex("logo"));
					Channel channel = new Channel(nome, sigla, atualizado, favorito, categoria, ordem, logo);
					favs.add(channel);
					c.moveToNext();
				}
				c.close();
			} 
			// One placeholder per channel is stored first, so instantiateItem can replace the
			// entry at any position with set. Without them, set would throw for an index past the
			// end.
			instantiateItemStore();
		}

		public void update() {
			DebugMode.println("refresh");
			for(int j = 0; j < this.favoriteData.size(); j++) {
				nowPosition = -1;
				FavoriteData fd = favoriteData.get(j);
				if(fd.adapter != null) {
					fd.adapter.notifyDataSetChanged();
				}
			}
		}

		public ArrayList<Channel> getFavs() {
			return favs;
		}

		@Override
		public int getCount() {
			return favs.size();
		}

		@Override
		public int getPageIconResId(int position) {
			return AllChannels.getLogoResourceId(favs.get(position).sigla, getApplicationContext());
		}

		private void instantiateItemStore() {
			for(int i = 0; i < favs.size(); i++) {
				favoriteData.add(new FavoriteData());
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.main_listview, null);
			container.addView(v, 0);

			// Each time a page is built its programs are read again, and the shared items field is
			// replaced by a new list that buildItemsFromCursor fills.
			Cursor programacaoCursor = Database.getProgramsFromChannel(favs.get(position).sigla);
			items = new ArrayList<ProgramTV>();
			buildItemsFromCursor(programacaoCursor);

			// Custom Adapter
			adapter = new FavoritosArrayAdapter(getApplicationContext(), items);

			listView = (ListView) findViewById(R.id.listview);

			// assign the list adapter
			listView.setAdapter(adapter);

			// If empty set the placeHolder;
			TextView emptyText = (TextView)v.findViewById(android.R.id.empty);
			listView.setEmptyView(emptyText);

			// A fresh record replaces the stored one, so its firstInstantiation is true again. A
			// page rebuilt after the pager dropped it scrolls to the current program again when
			// next selected.
			FavoriteData fd = new FavoriteData();
			fd.items = items;
			fd.listView = listView;
			fd.adapter = adapter;
			favoriteData.set(position, fd);

			DebugMode.println("instantiateItem " + favs.get(position).sigla);
			listView.setOnItemClickListener(this);

			return v;
		}

		private void gotoNowFirstInstantiation() {
			// Runs on page selection. The first selection of each record scrolls to the program on
			// air, and later ones keep the user's scroll position.
			FavoriteData fd = this.favoriteData.get(current_page);
			if(fd.firstInstantiation) {
				fd.firstInstantiation = false;
				this.gotoNow();
			}
		}

		/**
		 * Scrolls the page at index to the first non-section item that is on now. For items
		 * [header, A, B on air] it selects position 2. If no program is on now, nothing scrolls.
		 */
		public void gotoNow(int index) {
			this.nowPosition = -1;

			FavoriteData fd = this.favoriteData.get(index);

			// Find the position in the list to get now
			for(int i = 0; i < fd.items.size(); i++) {
				ProgramTV p = fd.items.get(i);
				if(!p.isSection && p.isOccurringNow()) {
					nowPosition = i;
					break;
				}
			}
			if(nowPosition != -1) {
				// Mover o scroll da listView para a posicao de nowPosition
				fd.listView.setSelection(nowPosition);
			} else {
				DebugMode.println("Cant find now position");
			}
		}

		/**
		 * Runs the same search as gotoNow(int) for current_page. A page not yet built still holds
		 * a placeholder with null items and listView, and the NullPointerException from that is
		 * caught.
		 */
		public void gotoNow() {
			try {
				this.nowPosition = -1;

				FavoriteData fd = this.favoriteData.get(current_page);
				if(fd != null) {
					// Find the position in the list to get now
					for(int i = 0; i < fd.items.size(); i++) {
						ProgramTV p = fd.items.get(i);
						if(!p.isSection && p.isOccurringNow()) {
							nowPosition = i;
							break;
						}
					}
					if(nowPosition != -1) {
						// Mover o scroll da listView para a posicao de nowPosition
						fd.listView.setSelection(nowPosition);
					} else {
						DebugMode.println("Cant find now position");
					}
				} 
			} catch(NullPointerException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			container.removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// The page object returned by instantiateItem is its view, so reference identity
			// decides the match.
			return v == o;
		}

		/**
		 * Section headers are ignored. A program row opens its details in a ProgramDialogFragment.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FavoritosArrayAdapter a = (FavoritosArrayAdapter) parent.getAdapter();
			ProgramTV p = a.getItem(position);
			if(!p.equals(null) && !p.isSection) {
				Dialog newDialog = new ProgramDialogFragment(p, FavoritosActivity.this);
				newDialog.show();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// current_page has to be set first, because gotoNowFirstInstantiation reads it to choose
		// the record.
		current_page = position;
		pageAdapter.gotoNowFirstInstantiation();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Without favorites no menu is shown, which also keeps menu_now and menu_update away from
		// the null pageAdapter and autoUpdate.
		if(this.noFavorites) {
			return false;
		} else{
		    getMenuInflater().inflate(R.menu.channel_menu_favs, menu);
		}
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.menu_now:
			pageAdapter.gotoNow();
			result = super.onOptionsItemSelected(item);
			break;
		case R.id.menu_update:
			// The refresh timer stops while the update runs. onLoaderTaskFinished starts a new one
			// when the task reports back through the listener set below.
			autoUpdate.cancel();
			// Update service
			if(!UpdateManager.isNetworkAvailable(getApplicationContext())) {
				DialogInterface.OnDismissListener dismissListener=new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dialog) {

					}
				};
				showAlertNoInternet(false, this, dismissListener);
				result = super.onOptionsItemSelected(item);
			} else {
				// The task gets this activity and LOADER_UPDATE_FAVORITES, and the item returns true
				// as handled without calling the superclass.
				LoaderTaskUpdate loader = (LoaderTaskUpdate) new LoaderTaskUpdate(this, LoaderTaskUpdate.LOADER_UPDATE_FAVORITES).execute();
				loader.setOnLoaderTaskFinishedListener(this);
				result = true;
			}
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Refresh the listViews when the LoaderTaskUpdate finishes;
	 * 
	 * TaskName received from the class that initialized the task;
	 */
	@Override
	public void onLoaderTaskFinished(String TaskName) {
		super.onLoaderTaskFinished(TaskName);
		// Replaces the 30-second timer, cancelling the old one (already cancelled by menu_update, or
		// started by onResume while the task ran), and refreshes the pages at once, so new data
		// shows without waiting for a tick.
		if(!this.noFavorites) {
			// Atualiza a lista de 30 em 30 segundos.
			autoUpdate.cancel();
			autoUpdate = new Timer();
			autoUpdate.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							update();
							// Show whats on in the current channel the first time
							if(firstChannelGotoNow) {
								pageAdapter.gotoNow();
								firstChannelGotoNow = false;
							}
						}

					});
				}
			}, 0, 30000);

			update();
		}
	}
}
