package com.dalrador.guiatvpt.activities.main;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.objects.AllChannels;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/*
 * Adapter para a listview do fragment "À Seguir"
 * Aceita um cursor referente a lista dos programas em favoritos na BD e devolve uma ListView para o AseguirFragment
 */

public class AseguirAdapter extends SimpleCursorAdapter {

    /**
     * Cursor the list is built from; getCount reads its size, so it must be the same cursor that
     * filled dados or positions fall out of range.
     */
    private Cursor c;

    private Context mContext;
    /**
     * One entry per cursor row, in cursor order, so a list position is also an index into this
     * list.
     */
    private ArrayList<Dados> dados = new ArrayList<Dados>();

    public class Dados {
        public String titulo = "";
        public String dataInicio = "";
        public String dataFim = "";
        public String descricao = "";
        public String descricaoCurta = "";
        public String duracao = "";
        public String sigla = "";
        public int id = -1;

        public String dataComeco = ""; // Hora de inicio do programa
        public String dataTotal = ""; // Horario no formato inicio-fim
        public int percentagem = 0; // Percentagem do programa já decorrida
    }

    public AseguirAdapter(Context context, Cursor cursor) {

        // O SimpleCursorAdapter precisa da lista de colunas a usar e a lista de Views, mas este adapter substitui-o por completo.
        // Por isso, enviamos apenas a coluna sigla e o título como TextView. O resto da listview é substituido
        super(context, R.layout.main_list_item, cursor, new String[] { "sigla" }, new int[] { R.id.list_main_title }, 0);
        // Any failure while reading the rows is only printed, leaving dados empty or partly filled
        // while getCount still reports the full cursor size.
        try {
            c = cursor;
            mContext = context;
            buildItemsFromCursor(c);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces dados with a fresh list read from the first row to the last; an empty cursor leaves
     * it empty. A row whose _id is not a number stops the loop there, keeping the rows read before
     * it.
     */
    private void buildItemsFromCursor(Cursor c) {
        dados = new ArrayList<Dados>();
        try {
            c.moveToFirst();
            while ( !c.isAfterLast() ) {
                Dados line = new Dados();
                line.titulo  = c.getString(c.getColumnIndex("titulo"));
                line.dataInicio  = c.getString(c.getColumnIndex("dataInicio"));
                line.dataFim = c.getString(c.getColumnIndex("dataFim"));
                line.descricao  = c.getString(c.getColumnIndex("descricao"));
                line.descricaoCurta  = c.getString(c.getColumnIndex("descricaoCurta"));
                line.duracao  = c.getString(c.getColumnIndex("duracao"));
                line.sigla  = c.getString(c.getColumnIndex("sigla"));
                line.id  = Integer.valueOf(c.getString(c.getColumnIndex("_id")));

                dados.add(line);
                c.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Fetches a new cursor before rebuilding so that getCount and dados come from the same
        // query. The previous requery is closed; the original is the fragment's to close.
        if (c != getCursor())
            c.close();
        c = Database.getAseguir();
        buildItemsFromCursor(c);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the cursor rather than dados, so a row that failed to load still counts and
        // getView returns null for it.
        return this.c.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Throws for a position beyond dados, which ends in the outer catch and a null view.
            Dados line = dados.get(position);

            // Layout principal
            View programItem = View.inflate(mContext, R.layout.main_list_item, null);
            TextView title = (TextView) programItem.findViewById(R.id.list_main_title);
            TextView hour = (TextView) programItem.findViewById(R.id.list_main_date);
            ProgressBar progress = (ProgressBar) programItem.findViewById(R.id.list_main_progressbar);
            ImageView logo = (ImageView) programItem.findViewById(R.id.list_main_logo);

            int resourceId = AllChannels.getLogoDrawableResourceId(line.sigla, mContext);
            String imageUri = "drawable://" + resourceId;
            ImageLoader.getInstance().displayImage(imageUri, logo);

            // Formatar Horário
            SimpleDateFormat formaterInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Stored times are read as Lisbon local time and shown in
            // UpdateManager.defaultTimeZone.
            formaterInput.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
            SimpleDateFormat formaterOutput = new SimpleDateFormat("HH:mm", Locale.getDefault());
            formaterOutput.setTimeZone(TimeZone.getTimeZone(UpdateManager.defaultTimeZone));
            String dateString = "";
            Date d1, d2, dnow;
            try {
                d1 = formaterInput.parse(line.dataInicio);
                d2 = formaterInput.parse(line.dataFim);
                dnow = new Date();
                dateString = formaterOutput.format(d1) + " até " + formaterOutput.format(d2);

                // duracao is taken as seconds, because the elapsed time below is divided by 1000
                // before use; a non-numeric value skips the percentage and the progress bar stays
                // visible.
                int duration = Integer.parseInt(line.duracao);
                float seconds = 0, percentage = 0;
                // The millisecond difference is divided as a long, so it is truncated to whole
                // seconds before becoming a float. Started 30 min ago with duracao 3600: 1800 /
                // 3600 * 100 = 50. Before the start the value is negative, and after the end it
                // goes past 100.
                seconds = (dnow.getTime() - d1.getTime()) / 1000;
                percentage = seconds / duration * 100;
                line.percentagem = (int) percentage;
                // The bar is hidden once both dates and the duration parse; the computed
                // percentage is only stored on the item.
                progress.setVisibility(View.GONE);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            title.setText(line.titulo);
            // If either date fails to parse, the time line stays empty.
            hour.setText(dateString);
            return programItem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The argument is a list position, not the program's _id.
     */
    public Dados getDadosID(int position){
        return this.dados.get(position);
    }
}
