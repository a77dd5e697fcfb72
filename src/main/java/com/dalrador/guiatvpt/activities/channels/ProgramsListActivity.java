/*
 * Shows one channel's program schedule as a scrolling list, grouped under one header row per day,
 * and lets the user mark the channel as a favorite. The channel code arrives in the intent.
 * onCreate resolves the title, may start a background channel update, and builds the list from the
 * database through updateListView and buildItemsFromCursor. While the screen is resumed, a timer
 * rebuilds the list every 30 seconds, and gotoNow scrolls to whatever is airing. Tapping a row
 * opens a program dialog, and an empty schedule offers a manual update button.
 */
package com.dalrador.guiatvpt.activities.channels;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.actionbar.TrackerSuperActivity;
import com.dalrador.guiatvpt.activities.splash.LoaderTaskUpdate;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.ProgramTV;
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

public class ProgramsListActivity extends TrackerSuperActivity implements LoaderTaskUpdate.OnLoaderTaskFinishedListener,
		AdapterView.OnItemClickListener {

	/**
	 * Index in items of the first program airing now, or -1 when gotoNow finds none.
	 */
	private int nowPosition;
	private String sigla;
	private String title;
	private ListView listView;
	/**
	 * Mixed list shared with the adapter: each day header entry is followed by that day's programs
	 * in cursor order.
	 */
	private ArrayList<ProgramTV> items;
	private ProgramsListAdapter adapter;
	private Button emptyButton;
	private TextView emptyText;
	private RelativeLayout emptyLayout;
	/**
	 * Most recent programs cursor; checkEmpty decides on its row count.
	 */
	private Cursor cursor;
	private CustomAds Ads;
	/**
	 * Favorite state read from the intent and kept in step with the menu icon.
	 */
	private Boolean favorito;
	/**
	 * Recreated on every onResume and cancelled in onPause, so one refresh timer runs per resumed
	 * period.
	 */
	private Timer autoUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_programs);

		Intent intent = getIntent();
		sigla = intent.getStringExtra("sigla");

		// Without a name extra, the title comes from the channel row's nome column. It falls back
		// to the channel code itself when the database has no row for it.
		if (!intent.hasExtra("nome")) {
			Cursor c = Database.getChannelCursor(sigla);
			DebugMode.println(sigla + " count=" + c.getCount());
			if (c.getCount() == 0) {
				title = sigla;
			} else {
				c.moveToFirst();
				title = c.getString(c.getColumnIndex("nome"));
			}
			c.close();
		} else {
			title = intent.getStringExtra("nome");
		}

		favorito = intent.getBooleanExtra("favorito", false);
		setTitle(title);

		// The list is built right away from whatever is stored; when the loader finishes,
		// onLoaderTaskFinished rebuilds it with fresh data.
		if (UpdateManager.needUpdate(sigla)) {
			LoaderTaskUpdate loader = (LoaderTaskUpdate) new LoaderTaskUpdate(this, sigla).execute();
			loader.setOnLoaderTaskFinishedListener(this);
		}
		updateListView();

		LinearLayout llad = (LinearLayout) findViewById(R.id.linearLayoutAds);
		ImageView iv = (ImageView) findViewById(R.id.imageViewDalradorAd);

		this.Ads = new CustomAds(this, llad, iv);
		onResumeCheckUpdate = true;
	}

	/**
	 * Rebuilds everything from scratch: a new item list and a new adapter bound to the list view.
	 * It then scrolls to the current program and refreshes the empty-state button.
	 */
	private void updateListView() {
		items = new ArrayList<ProgramTV>();

		cursor = Database.getProgramsFromChannel(sigla);
		buildItemsFromCursor(cursor);

		emptyText = (TextView) findViewById(android.R.id.empty);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		emptyButton = (Button) findViewById(R.id.empty_btn);

		adapter = new ProgramsListAdapter(getApplicationContext(), items);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		// The ListView shows the empty layout in place of rows whenever the adapter reports zero
		// items.
		listView.setEmptyView(emptyLayout);
		listView.setOnItemClickListener(this);

		gotoNow();
		checkEmpty();
	}

	public void checkEmpty() {
		// With no programs, the button is shown. After the user confirms, it either reports
		// missing connectivity or runs a channel update whose completion rebuilds the list. With
		// programs, the button is hidden.
		if (cursor.getCount() == 0) {

			emptyText.setText(R.string.sem_programacao_canal);
			emptyButton.setText("Atualizar Canal");
			emptyButton.setVisibility(View.VISIBLE);
			emptyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Activity activity = ProgramsListActivity.this;
					TrackerSuperActivity.showAlertConfirmUpdate(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!UpdateManager.isNetworkAvailable(activity)) {
								DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
									public void onDismiss(DialogInterface dialog) {

									}
								};
								TrackerSuperActivity.showAlertNoInternet(false, activity, dismissListener);
							} else {
								LoaderTaskUpdate loader = (LoaderTaskUpdate) new LoaderTaskUpdate(activity,
										sigla).execute();
								loader.setOnLoaderTaskFinishedListener(new LoaderTaskUpdate.OnLoaderTaskFinishedListener() {
									@Override
									public void onLoaderTaskFinished(String TaskName) {
										// updateListView installs a new adapter, so this notify
										// goes to that freshly built adapter.
										updateListView();
										adapter.notifyDataSetChanged();
									}
								});
							}
						}
					}, R.string.update_channel_message, activity);
				}
			});

		} else {
			emptyButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends a header entry before the first program, and again whenever a program's start falls
	 * on a different calendar day than the current header. For example, a program at 23:30
	 * followed by one at 00:15 gives different yyyyMMdd strings, so a new header with the later
	 * day's name (EEEE, dd MMMM) goes in before the 00:15 program. An empty cursor adds nothing.
	 */
	private void buildItemsFromCursor(Cursor c) {
		c.moveToFirst();
		SimpleDateFormat formaterInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		SimpleDateFormat formaterOutput = new SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault());
		ProgramTV section;
		Date currentDateSection = new Date(0);
		boolean isFirst = true;
		while (!c.isAfterLast()) {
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
				Date programDate = formaterInput.parse(p.dataInicio);

				if (isFirst) {
					currentDateSection = formaterInput.parse(p.dataInicio);
					String sectionTitle = formaterOutput.format(programDate);
					section = new ProgramTV(sectionTitle);
					items.add(section);

					isFirst = false;
				}

				Calendar cal1 = Calendar.getInstance();
				Calendar cal2 = Calendar.getInstance();
				cal1.setTime(currentDateSection);
				cal2.setTime(programDate);
				SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
				boolean sameDay = fmt.format(currentDateSection).equals(fmt.format(programDate));
				if (!sameDay) {
					currentDateSection = programDate;
					String sectionTitle = formaterOutput.format(programDate);
					section = new ProgramTV(sectionTitle);
					items.add(section);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			items.add(p);
			c.moveToNext();
		}

		cursor.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		Ads.onResume();
		checkEmpty();

		// The first run has no delay, so the list is rebuilt as soon as the screen resumes and
		// then every 30000 ms. The timer thread hands the work to the UI thread because update
		// touches the adapter.
		autoUpdate = new Timer();
		autoUpdate.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						update();
					}
				});
			}
		}, 0, 30000);

	}

	@Override
	public void onStart() {
		super.onStart();

		// Once interstitialShown is set, later starts skip the interstitial query.
		if (interstitialShown == false) {
			int seconds = Ads.queryNewInterstitial();
			System.out.println("On start " + seconds);
		}
		interstitialShown = true;
	}

	@Override
	public void onPause() {
		autoUpdate.cancel();

		Ads.onPause();
		super.onPause();
	}

	/**
	 * Unlike updateListView, this keeps the existing adapter and list position and only swaps in a
	 * new list. The adapter's getCount, getItem and getView all read its public items field, so
	 * the assignment plus notify is enough. The null check covers ticks before any adapter exists.
	 */
	public void update() {
		if (adapter != null) {
			items = new ArrayList<ProgramTV>();
			cursor = Database.getProgramsFromChannel(sigla);
			buildItemsFromCursor(cursor);
			adapter.items = items;
			adapter.notifyDataSetChanged();
			DebugMode.println("Channels Refreshed!");
		} else {
			DebugMode.println("Channels Not Refreshed Yet!");
		}
	}

	@Override
	public void onDestroy() {
		// buildItemsFromCursor may already have closed the cursor, so it is closed here only when
		// still open.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		Ads.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.channel_menu_add_fav, menu);
		MenuItem item = menu.findItem(R.id.menu_fav);

		// set the appropriate initial favorite icon
		if (favorito)
			item.setIcon(R.drawable.ic_favorito_true);
		else
			item.setIcon(R.drawable.ic_favorito_false);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_now:
			gotoNow();
			break;

		case R.id.menu_fav:
			// Adding a favorite needs network, and it flips the icon and state only when the
			// database call reports success. Removing one always updates the icon and state first
			// and needs no network.
			if (!favorito) {
				if (!UpdateManager.isNetworkAvailable(getApplicationContext())) {
					DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
						}
					};
					TrackerSuperActivity.showAlertNoInternet(false, this, dismissListener);
				} else {
					boolean favorite = Database.ToogleChannelAsFavorite(sigla, true, this);
					if (favorite) {
						item.setIcon(R.drawable.ic_favorito_true);
						favorito = true;
					}
				}
			} else {
				item.setIcon(R.drawable.ic_favorito_false);
				favorito = false;
				Database.ToogleChannelAsFavorite(sigla, favorito, this);
			}
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the slide menu, and the key is still passed on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			slideMenu.toogle();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Takes the first non-header entry whose isOccurringNow is true. When nothing is airing, the
	 * list stays where it is.
	 */
	public void gotoNow() {
		nowPosition = -1;

		for (int i = 0; i < items.size(); i++) {
			ProgramTV p = items.get(i);
			if (!p.isSection && p.isOccurringNow()) {
				nowPosition = i;
				break;
			}
		}

		if (nowPosition != -1)
			listView.setSelection(nowPosition);
		else
			DebugMode.println("Cant find now position");
	}

	@Override
	public void onLoaderTaskFinished(String TaskName) {
		updateListView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same mixed list the adapter shows, header rows included.
		ProgramTV p = adapter.getItem(position);
		Dialog newDialog = new ProgramDialogFragment(p, this);
		newDialog.show();
	}

}
