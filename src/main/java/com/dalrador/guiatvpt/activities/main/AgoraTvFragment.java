/*
 * Shows the rows of Database.getAgoraTV in a ListView through AgoraTvAdapter, and handles taps and
 * long-press menu actions on those rows. When the query returns no rows, checkEmpty distinguishes
 * two cases: with no favourites, it offers to open CanaisActivity; with favourites but no
 * schedule, it offers a confirmed LoaderTaskUpdate, after which the adapter reloads. The
 * empty-state buttons use the fragment's Activity to start activities and dialogs. Each run of
 * updateListView replaces the cursor and adapter, closing the old cursor, and onDestroy closes
 * the latest cursor.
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

public class AgoraTvFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Page indices that AgoraTvActivity passes to ViewPager.setCurrentItem.
	 */
	public static final int AGORA = 0;
	public static final int FAVORITOS = 1;
	public static final int CANAIS = 2;
	public ListView listView;
	public AgoraTvAdapter adapter;
	private FrameLayout viewer;
	private Cursor cursor;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private Button emptyButton;
	/**
	 * Set by the one-argument constructor and again in onCreateView, so a fragment the system
	 * rebuilds has it too; the empty-state handlers start activities and dialogs from it.
	 */
	private Activity act = null;

	public AgoraTvFragment() {

	}

	public AgoraTvFragment(Activity act) {
		this.act = act;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Makes sure the Database singleton has its helper before updateListView calls
		// Database.getAgoraTV.
		Database.getInstance(DataDbHelper.getInstance(getActivity()));
		act = getActivity();

		viewer = (FrameLayout) inflater.inflate(R.layout.main_listview, container, false);
		
		//Empty stuff
		emptyText = (TextView)viewer.findViewById(android.R.id.empty);
		emptyText.setText(R.string.atualizar_dados_ou_adicionar_favs);
		emptyButton = (Button)viewer.findViewById(R.id.empty_btn);
		emptyLayout = (RelativeLayout)viewer.findViewById(R.id.empty_layout);
		// Must come after the empty-state views are found, because updateListView calls
		// checkEmpty, which uses emptyText and emptyButton.
		updateListView();
		checkEmpty();
		
		return viewer;
	}

	
	public void updateListView() {

		if (cursor != null)
			cursor.close();
		cursor = Database.getAgoraTV();
		adapter = new AgoraTvAdapter(getActivity(), cursor);
		listView = (ListView) viewer.findViewById(R.id.listview);		
		listView.setAdapter(adapter);
		// The ListView shows emptyLayout in place of rows whenever the adapter's count is 0.
		listView.setEmptyView(emptyLayout);
		listView.setOnItemClickListener(this);
		registerForContextMenu(listView);
		checkEmpty();
	}

	public void checkEmpty(){
		// The decision uses the cursor's row count, not the adapter's copied list.
		if(cursor.getCount() == 0){
			// Check if the list is empty because there are no favorites.
			int num_favs = Database.GetFavoriteCount();
			// With zero favourites, the empty list simply means nothing is chosen, so the button
			// leads to the channel list instead of an update.
			if(num_favs <= 0){
				emptyText.setText(R.string.sem_favoritos);
				emptyButton.setText("Ver Canais");
				emptyButton.setVisibility(View.VISIBLE);
				emptyButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Start channels activity
						Functions.StartActivity(act, CanaisActivity.class);
						
					}
				});						
			}else{
				emptyText.setText(R.string.sem_programacao);
				emptyButton.setText("Atualizar Favoritos");
				emptyButton.setVisibility(View.VISIBLE);
				emptyButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Dialog showing confirmation of update
						TrackerSuperActivity.showAlertConfirmUpdate(
								new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int which) {
										// Check if there is internet connection on the device then continue
										if (!UpdateManager.isNetworkAvailable(act)) {
											DialogInterface.OnDismissListener o = new DialogInterface.OnDismissListener() {
												@Override
												public void onDismiss(DialogInterface dialog) {
												}
											};
											TrackerSuperActivity.showAlertNoInternet(false, act, o);
											return;
										}
										
										// If dialog confirmed then proceed with the update    
										// Cria task
										LoaderTaskUpdate loader = (LoaderTaskUpdate) new LoaderTaskUpdate(act, LoaderTaskUpdate.LOADER_UPDATE_FAVORITES).execute();
										loader.setOnLoaderTaskFinishedListener(new LoaderTaskUpdate.OnLoaderTaskFinishedListener(){
											@Override
											public void onLoaderTaskFinished(String TaskName) {
												// notifyDataSetChanged requeries Database.getAgoraTV
												// and rebuilds the rows. Once rows exist, the
												// ListView hides the empty layout by itself.
												adapter.notifyDataSetChanged();
											}								
										});
									}
								}, act);
					}
					});
				
				}
			
		}else
			emptyButton.setVisibility(View.GONE);
	}	

	@Override
	public void onDestroy() {
		// Closes the cursor from the most recent updateListView call; earlier ones are closed.
		if (!cursor.isClosed())
			cursor.close();
		super.onDestroy();
	}
	
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu,v,menuInfo);
		
		// Both items carry the same id, v.getId(), so onContextItemSelected tells them apart by
		// title; these strings must match the comparisons there exactly.
		menu.add(0, v.getId(), 0, "Mostrar programação");
		menu.add(0, v.getId(), 1, "Retirar dos favoritos");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context-item selections are offered to every fragment of the activity, so only the page
		// the user sees acts. Returning false lets another fragment handle the item.
		if (getUserVisibleHint()) { // If fragment visible
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		
			try {
				AgoraTvAdapter.Dados d = adapter.getDadosID(info.position);

				if (item.getTitle().equals("Retirar dos favoritos")) {
					Database.ToogleChannelAsFavorite(d.sigla, false, getActivity());					
					// Rebuilding the cursor and adapter also reruns checkEmpty, so removing the
					// last favourite switches to the empty-state prompt.
					updateListView();
				
				} else if (item.getTitle().equals("Mostrar programação")) {
					Intent intent = new Intent(getActivity(), ProgramsListActivity.class);
					intent.putExtra("sigla", d.sigla);
					intent.putExtra("favorito", true);
					startActivity(intent);
				} else {
					return false;
				}
			} catch(Exception e) {

			}
			// True is returned even when the block above threw and the exception was swallowed.
			return true;
		} else {
			return false;
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AgoraTvAdapter.Dados programacao = adapter.getDadosID(position);
		// The selected row's fields are copied into a ProgramTV in constructor order, and the
		// detail dialog is shown for it.
		ProgramTV p = new ProgramTV(programacao.dataInicio, programacao.dataFim, programacao.descricao,
				programacao.descricaoCurta, programacao.duracao, programacao.titulo, programacao.sigla,
				programacao.id);

		Dialog newDialog = new ProgramDialogFragment(p, getActivity());
		newDialog.show();
	}
}
