/*
 * Searches programmes as the user types and lists the matches; tapping a match opens a
 * ProgramDialogFragment with its details. Every text change runs updateListView. That method
 * queries Database.getProgramsFromString, copies the rows into a new list, builds a new
 * PesquisaListAdapter over it and sets that adapter on the list. The cursor field holds the latest
 * query, so onDestroy can close it if it was left open. The ads are created in onCreate and follow
 * the activity's pause, resume and destroy calls.
 */
package com.dalrador.guiatvpt.activities.search;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.actionbar.TrackerSuperActivity;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.objects.ProgramTV;
import com.dalrador.guiatvpt.ui.CustomAds;
import com.dalrador.guiatvpt.ui.ProgramDialogFragment;
import com.dalrador.guiatvpt.ui.SlideMenuCustom;

import java.util.ArrayList;

public class PesquisaListActivity extends TrackerSuperActivity implements
AdapterView.OnItemClickListener {

	private Cursor cursor;
	private ListView listView;
	private EditText pesquisa_edit;
	private TextView emptyText;
	/**
	 * Rebuilt on each search; the current adapter reads this list.
	 */
	private ArrayList<ProgramTV> searchItems;
	private PesquisaListAdapter adapter;

	private SlideMenuCustom sm;
	private CustomAds Ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pesquisa);

		listView = (ListView) findViewById(R.id.listview);
		pesquisa_edit = (EditText) findViewById(R.id.pesquisa_edit);
		emptyText = (TextView) findViewById(android.R.id.empty);
		emptyText.setText(R.string.sem_resultados);

		searchItems = new ArrayList<ProgramTV>();

		// Forçar teclado aparecer

		if (pesquisa_edit.requestFocus()) {
			// The keyboard is forced visible only when the field has actually taken focus.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}

		pesquisa_edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable search) {
				// Runs on every edit, including the setText from a search intent in onCreate, so
				// such a search shows its results at once; clearing the field gives an empty list.
				updateListView(search.toString());
			}
		});

		pesquisa_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the Done action is handled: it hides the keyboard and returns true. Other
				// actions, and a failure to hide the keyboard, return false and keep their default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(pesquisa_edit.getWindowToken(),
								0);
						handled = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return handled;
			}
		});
		
		// A search sent from elsewhere (ACTION_SEARCH, e.g. a channel cell) starts with its text.
		if (Intent.ACTION_SEARCH.equals(getIntent().getAction()))
			pesquisa_edit.setText(getIntent().getStringExtra(SearchManager.QUERY));

		LinearLayout llad = (LinearLayout)findViewById(R.id.linearLayoutAds);
		ImageView iv = (ImageView)findViewById(R.id.imageViewDalradorAd);
		Ads = new CustomAds(this,llad,iv);

		onResumeCheckUpdate=true;
		setUpOrientation(this);
	}

	/**
	 * Each call builds a fresh list and adapter, so rows from an earlier query never mix in; the
	 * empty view shows for blank text or no matches.
	 */
	private void updateListView(String search) {
		searchItems = new ArrayList<ProgramTV>();
		// The cursor is always queried, even for empty text; buildItemsFromCursor closes it, and
		// for empty text it is closed here unread.
		cursor =  Database.getProgramsFromString(search);

		if (!search.equals("")) {
			buildItemsFromCursor(cursor);
		} else {
			cursor.close();
		}

		adapter = new PesquisaListAdapter(getApplicationContext(), searchItems);
		// The list view is looked up again, and its click listener and empty view are set again on
		// each search.
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(emptyText);
	}

	/**
	 * Copies every row's programme columns into searchItems in cursor order. _id is read as text
	 * and parsed, so a non-numeric id throws NumberFormatException. It closes the cursor field,
	 * which updateListView has just set to this same cursor.
	 */
	private void buildItemsFromCursor(Cursor c) {
		int current = 0;
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				current++;
				ProgramTV p = new ProgramTV();
				p.titulo = c.getString(c.getColumnIndex("titulo"));
				p.dataInicio = c.getString(c.getColumnIndex("dataInicio"));
				p.dataFim = c.getString(c.getColumnIndex("dataFim"));
				p.descricao = c.getString(c.getColumnIndex("descricao"));
				p.descricaoCurta = c.getString(c.getColumnIndex("descricaoCurta"));
				p.duracao = c.getString(c.getColumnIndex("duracao"));
				p.sigla = c.getString(c.getColumnIndex("sigla"));
				p.id = Integer.valueOf(c.getString(c
						.getColumnIndex("_id")));
				searchItems.add(p);
				c.moveToNext();
			}
		}
		cursor.close();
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
	protected void onPause() {
		Ads.onPause();
		super.onPause();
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
	protected void onResume() {
		super.onResume();
		Ads.onResume();
	}

	@Override
	public void onDestroy() {
		// Each query cursor is closed once read, so this finds it open only if a read failed.
		if (!(cursor==null) && !cursor.isClosed())
			cursor.close();	
		Ads.onDestroy();
		super.onDestroy();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes straight into the adapter's list, since no header rows are added.
		ProgramTV p = adapter.getItem(position);

		Dialog newDialog = new ProgramDialogFragment(p,this);      
		newDialog.show();  
	}
}
