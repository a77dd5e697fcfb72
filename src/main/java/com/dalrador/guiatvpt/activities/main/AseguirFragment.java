/*
 * Shows the upcoming programmes of the favourite channels in a list backed by a cursor from
 * Database.getAseguir, wrapped in an AseguirAdapter. onCreateView inflates the layout and calls
 * updateListView, which swaps in a fresh cursor and adapter on every call. It also calls
 * checkEmpty, which reads that cursor's row count to choose the empty-list message and button. The
 * fragment owns its cursor: updateListView closes the one it replaces and onDestroy closes the
 * last one, so updateListView must run before checkEmpty or onDestroy. A tap opens a programme
 * dialog, and the long-press menu opens the channel's listing or removes the channel from
 * favourites.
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

/*
 * Lista dos programas que estão para passar nos canais favoritos.
 */

public class AseguirFragment extends Fragment implements AdapterView.OnItemClickListener {

    // Definição de Constantes
    public final static int AGORA = 0;
    public final static int FAVORITOS = 1;
    public final static int CANAIS = 2;

    /**
     * Replaced by a new instance on every updateListView call; the update listener in checkEmpty
     * reads this field when the task finishes, so it reaches whichever adapter is current then.
     */
    public AseguirAdapter adapter;

    private Activity act;
    private ListView listView;
    private TextView emptyText;
    private Button emptyButton;
    private RelativeLayout emptyLayout;
    private Cursor cursor;
    private FrameLayout viewer;

    /**
     * The framework recreates fragments through a public no-argument constructor; act is then
     * filled in by onCreateView.
     */
    public AseguirFragment() {
        super();
    }

    /**
     * The activity is kept only to start screens and dialogs from the empty-list button;
     * onCreateView sets it too, for a fragment built by the no-argument constructor.
     */
    public AseguirFragment(Activity act) {
        super();
        this.act = act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Runs before updateListView so that Database has been given its helper by the time
        // getAseguir is called.
        Database.getInstance(DataDbHelper.getInstance(getActivity()));
        act = getActivity();

        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        viewer = (FrameLayout) inflater.inflate(R.layout.main_listview, container, false);
        // Preparar ListView
        emptyText = (TextView) viewer.findViewById(android.R.id.empty);
        // A default message; checkEmpty replaces it with one of two specific messages when the
        // list has no rows.
        emptyText.setText(R.string.atualizar_dados_ou_adicionar_favs);
        emptyButton = (Button) viewer.findViewById(R.id.empty_btn);
        emptyLayout = (RelativeLayout) viewer.findViewById(R.id.empty_layout);
        // Must come after the lookups above, since updateListView finds the ListView inside viewer
        // and sets emptyLayout as its empty view.
        updateListView();
        checkEmpty();
        return viewer;
    }

    /**
     * Also called by MainPagerAdapter.refreshFragments and after a favourite is removed; each call
     * builds a new adapter rather than updating the existing one.
     */
    public void updateListView() {
        // The cursor this replaces is closed; onDestroy closes the latest one.
        if (cursor != null)
            cursor.close();
        cursor = Database.getAseguir();

        // Criar Adapter e adiconar a ListView, permitir clique
        adapter = new AseguirAdapter(getActivity(), cursor);
        listView = (ListView) viewer.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // The ListView shows emptyLayout whenever the adapter's getCount, which is the cursor's
        // row count, is zero.
        listView.setEmptyView(emptyLayout);
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);
        checkEmpty();
    }

    /**
     * Método usado para as listviews com um cursor como fonte.
     * Verifica se a listview está vazia, e nesse caso, mostra a emptyview, alterando a mensagem consoante o motivo.
     */
    public void checkEmpty() {
        // Reads the fragment's own cursor, so it must run after updateListView; when there are
        // rows, only the button is hidden and the text is left as it is.
        if (cursor.getCount() == 0) {
            int num_favs = Database.GetFavoriteCount();
            // With no favourites nothing can be listed, so the button leads to the channel list;
            // otherwise favourites exist but have no programmes loaded, so the button offers an
            // update.
            if (num_favs <= 0) { // Sem favoritos: sugerir ver a lista de canais
                emptyText.setText(R.string.sem_favoritos);
                emptyButton.setText("Ver Canais");
                emptyButton.setVisibility(View.VISIBLE);
                emptyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Abrir lista de canais
                        Functions.StartActivity(act, CanaisActivity.class);
                    }
                });
            } else {
                emptyText.setText(R.string.sem_programacao);
                emptyButton.setText("Atualizar Favoritos");
                emptyButton.setVisibility(View.VISIBLE);
                emptyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The update starts only after the user confirms this dialog.
                        TrackerSuperActivity.showAlertConfirmUpdate(new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){

                                if (!UpdateManager.isNetworkAvailable(act)) {
                                    DialogInterface.OnDismissListener o = new DialogInterface.OnDismissListener(){
                                        public void onDismiss (DialogInterface dialog) {
                                        }
                                    };
                                    TrackerSuperActivity.showAlertNoInternet(false, act, o);
                                } else {
                                    // The cast turns the value returned by execute back into
                                    // LoaderTaskUpdate so that the finish listener can be attached
                                    // to it.
                                    LoaderTaskUpdate loader = (LoaderTaskUpdate) new LoaderTaskUpdate(act, LoaderTaskUpdate.LOADER_UPDATE_FAVORITES)
                                            .execute();

                                    loader.setOnLoaderTaskFinishedListener(new LoaderTaskUpdate.OnLoaderTaskFinishedListener() {

                                        @Override
                                        public void onLoaderTaskFinished(String TaskName) {
                                            // Makes the adapter fetch a new cursor from
                                            // Database.getAseguir and rebuild its rows; the
                                            // fragment's own cursor is not replaced, and
                                            // checkEmpty is not run again here.
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        }, act);
                    }
                });
            }
        } else emptyButton.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // The last cursor from updateListView is closed here.
        if (!cursor.isClosed()) {
            cursor.close();
        }
        super.onDestroy();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Both items carry the list's view id, and order 1 places the second one after the first.
        // onContextItemSelected tells them apart only by title, so these strings must match the
        // ones it compares.
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Mostrar programação");
        menu.add(Menu.NONE, v.getId(), 1, "Retirar dos favoritos");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        // Context item selections can reach every fragment of the activity; only the page the user
        // sees acts on them, and returning false lets the event pass on.
        if (getUserVisibleHint()) {
            AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            try {
                //  Obter dados da programação selecionada
                AseguirAdapter.Dados programacao = adapter.getDadosID(acmi.position);

                if (item.getTitle().equals("Retirar dos favoritos")) {
                    // Unmarks the channel by its sigla, then rebuilds the list with a new cursor
                    // so that its programmes disappear.
                    Database.ToogleChannelAsFavorite(programacao.sigla, false, getActivity());
                    handled = true;
                    updateListView();

                } else if (item.getTitle().equals("Mostrar programação")) {
                    // Abrir página ProgramsListActivity para este canal
                    Intent myIntent = new Intent(getActivity(), ProgramsListActivity.class);
                    myIntent.putExtra("sigla", programacao.sigla);
                    myIntent.putExtra("favorito", true);
                    startActivity(myIntent);
                    handled = true;
                }
            } catch (Exception ex) {
                // Any failure, such as a position outside dados, is still reported as handled, so
                // the selection goes no further.
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
        //  Obter dados da programação selecionada
        AseguirAdapter.Dados programacao = adapter.getDadosID(position);
        // The tapped position indexes dados directly, which lines up with the list rows because
        // both come from the same cursor.
        ProgramTV p = new ProgramTV(programacao.dataInicio, programacao.dataFim, programacao.descricao, programacao.descricaoCurta, programacao.duracao, programacao.titulo, programacao.sigla, programacao.id);
        Dialog newDialog = new ProgramDialogFragment(p, getActivity());
        newDialog.show();
    }
}
