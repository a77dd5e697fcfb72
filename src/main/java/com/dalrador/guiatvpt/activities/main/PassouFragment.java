/*
 * Lists the rows returned by Database.getPassouTV() through a PassouAdapter, and tapping a row
 * opens its program in a ProgramDialogFragment. A long press offers two actions: opening
 * ProgramsListActivity for the row's sigla, or removing that channel from favourites and
 * re-querying. When the cursor is empty, checkEmpty uses the favourite count to pick the message
 * and button. With no favourites the button opens CanaisActivity; otherwise it confirms and, if
 * the network is up, runs a favourites update with LoaderTaskUpdate. The cursor and adapter fields
 * are replaced on each updateListView call, and later callbacks use whichever pair is current.
 */
package com.dalrador.guiatvpt.activities.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.actionbar.TrackerSuperActivity;
import com.dalrador.guiatvpt.activities.channels.CanaisActivity;
import com.dalrador.guiatvpt.activities.channels.ProgramsListActivity;
import com.dalrador.guiatvpt.activities.splash.LoaderTaskUpdate;
import com.dalrador.guiatvpt.data.DataDbHelper;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.ProgramTV;
import com.dalrador.guiatvpt.ui.ProgramDialogFragment;
import com.dalrador.guiatvpt.util.Functions;

public class PassouFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private Cursor cursor;
	public static final int AGORA = 0;
	public static final int FAVORITOS = 1;
	public static final int CANAIS = 2;

	/**
	 * Replaced by each updateListView call; the loader-finished callback reads this field when it
	 * fires, so it notifies the adapter current at that moment.
	 */
	public PassouAdapter adapter;

	private ListView listView;
	private FrameLayout viewer;

	private Button emptyButton;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private Activity act;

	public PassouFragment() {
		
	}
	
	/**
	 * act is used only by the empty-state buttons; onCreateView sets it too, for a fragment built
	 * by the no-argument constructor.
	 */
	public PassouFragment(Activity act) {
		this.act = act;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The returned instance is discarded; the call only comes before the static Database
		// queries made from updateListView and checkEmpty.
		Database.getInstance(DataDbHelper.getInstance(getActivity()));
		// Takes the hosting activity so the empty-state button listeners have a context even when
		// the no-argument constructor was used.
		act = getActivity();
		viewer = (FrameLayout) inflater.inflate(R.layout.main_listview,
				container, false);
		emptyText = (TextView) viewer.findViewById(android.R.id.empty);
		emptyText.setText(R.string.atualizar_dados_ou_adicionar_favs);

		emptyButton = (Button) viewer.findViewById(R.id.empty_btn);
		emptyLayout = (RelativeLayout) viewer.findViewById(R.id.empty_layout);
		// Must follow the findViewById calls above, since updateListView looks up the list inside
		// viewer and checkEmpty writes to emptyText and emptyButton.
		updateListView();
		checkEmpty();
		return viewer;
	}

	/**
	 * Re-queries and replaces the adapter each time, closing the previous cursor; onDestroy closes
	 * the last one.
	 */
	public void updateListView() {
		if (cursor != null)
			cursor.close();
		cursor = Database.getPassouTV();
		adapter = new PassouAdapter(getActivity(), cursor);
		listView = (ListView) viewer.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		// With an empty adapter the ListView shows emptyLayout instead of rows; checkEmpty only
		// fills in that layout's text and button.
		listView.setEmptyView(emptyLayout);
		listView.setOnItemClickListener(this);
		registerForContextMenu(listView);
		checkEmpty();
	}

	public void checkEmpty() {
		// Needs cursor already set by updateListView. Zero rows leads to two cases, e.g. 0
		// favourites shows the channels button and 3 favourites shows the update button.
		if (cursor.getCount() == 0) {

			int num_favs = Database.GetFavoriteCount();
			// Zero or a negative count is treated as having no favourites.
			if (num_favs <= 0) {

				emptyText.setText(R.string.sem_favoritos);

				emptyButton.setText("Ver Canais");
				emptyButton.setVisibility(View.VISIBLE);

				emptyButton.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						Functions.StartActivity(act,
								CanaisActivity.class);
					}
				});
			} else {
				emptyText.setText(R.string.sem_programacao);

				emptyButton.setText("Atualizar Favoritos");
				emptyButton.setVisibility(View.VISIBLE);

				emptyButton.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Asks for confirmation first; the network check and the update run only
						// from the dialog's positive click.
						TrackerSuperActivity
								.showAlertConfirmUpdate(
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												if (!UpdateManager.isNetworkAvailable(act)) {

													// Does nothing on dismiss; it only satisfies
													// showAlertNoInternet's parameter.
													DialogInterface.OnDismissListener o = new DialogInterface.OnDismissListener() {

														@Override
														public void onDismiss(
																DialogInterface dialog) {

														}

													};

													TrackerSuperActivity
															.showAlertNoInternet(
																	false,
																	act, o);

												} else {
													// execute returns the task itself, hence the cast;
													// the finished listener is attached after the task
													// has started.
													LoaderTaskUpdate loader = (LoaderTaskUpdate) new LoaderTaskUpdate(
															act, LoaderTaskUpdate.LOADER_UPDATE_FAVORITES)
															.execute();
													loader.setOnLoaderTaskFinishedListener(new LoaderTaskUpdate.OnLoaderTaskFinishedListener() {

														@Override
														public void onLoaderTaskFinished(
																String TaskName) {
															adapter.notifyDataSetChanged();
														}
													});
												}
											}
										}, act);
					}
				});
			}

		} else {
			// A non-empty list hides the button, so a button left by an earlier empty state does
			// not linger.
			emptyButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// Closes only the last cursor; earlier ones were closed by updateListView before being
		// replaced.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Both items take the list's view id. onContextItemSelected tells them apart only by title
		// text, so these strings must match the ones compared there.
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Mostrar programação");
		menu.add(Menu.NONE, v.getId(), 1, "Retirar dos favoritos");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;

		// Context-item selections are offered to every fragment; only the one visible to the user
		// acts, and the others return false.
		if (getUserVisibleHint()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			 
			// Any exception while reading the row or acting on it is swallowed, and the item is
			// still reported as handled.
			try {
				PassouAdapter.Dados d = adapter.getDadosID(info.position);

				if (item.getTitle().equals("Retirar dos favoritos")) {
					// Unfavourites the row's channel, then re-queries so the list and empty state
					// match the database.
					Database.ToogleChannelAsFavorite(d.sigla, false,
							getActivity());
					updateListView();
					handled = true;
				} else if (item.getTitle().equals("Mostrar programação")) {
					handled = true;

					Intent intent = new Intent(getActivity(),
							ProgramsListActivity.class);
					intent.putExtra("sigla", d.sigla);
					intent.putExtra("favorito", true);
					startActivity(intent);

				}
			} catch (Exception ex) {
				handled = true;
			}

		} 
		return handled;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The click position indexes the adapter's row; its fields are copied into a ProgramTV for
		// the dialog.
		PassouAdapter.Dados programacao = adapter.getDadosID(position);

		ProgramTV p = new ProgramTV(programacao.dataInicio,
				programacao.dataFim, programacao.descricao,
				programacao.descricaoCurta, programacao.duracao,
				programacao.titulo, programacao.sigla,
				programacao.id);

		Dialog newDialog = new ProgramDialogFragment(p, getActivity());
		newDialog.show();

	}
}
