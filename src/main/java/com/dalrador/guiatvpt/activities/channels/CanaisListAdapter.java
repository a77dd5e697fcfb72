/*
 * Builds the rows for both channel list pages from a flat list of Channel items, where header
 * items (isSection) are mixed with channels. fragmentId, given by the owning fragment, picks the
 * row builder. The count, items and rows all come from the public items field, which the fragments
 * replace before calling notifyDataSetChanged. Logos load through Universal Image Loader from
 * drawable resources named by each channel's logo, and load failures are logged through the
 * ImageLoadingListener callbacks.
 */
package com.dalrador.guiatvpt.activities.channels;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.objects.Channel;
import com.dalrador.guiatvpt.util.DebugMode;
import com.dalrador.guiatvpt.util.FunctionsGuiaTV;

import java.util.ArrayList;

public class CanaisListAdapter extends ArrayAdapter<Channel> implements ImageLoadingListener{
	/**
	 * Fragments assign a new list here on refresh. ArrayAdapter's own copy from the constructor is
	 * not updated, which is why every read is overridden to use this field.
	 */
	public ArrayList<Channel> items = new ArrayList<Channel>();
	private Context mContext;
	private int fragmentId;

	public CanaisListAdapter(Context context, ArrayList<Channel> items, int fragmentId) {
		super(context, R.layout.main_list_item, items);
		this.items = items;
		this.mContext = context;
		this.fragmentId = fragmentId;

		// Passes this adapter along with the context, so it can act as the image loading listener.
		FunctionsGuiaTV.StartImageLoader(mContext, this);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	private View getViewForCanaisCategoria(int position, View convertView, ViewGroup parent){
		View v = null;

        // Header rows reuse the favourites section layout; the title goes into its list_main_date
        // view.
        if (items.get(position).isSection) {
            v = View.inflate(mContext, R.layout.favorite_list_section, null);
            TextView date = (TextView) v.findViewById(R.id.list_main_date);
            date.setText(items.get(position).sectionTitle);
        } else {
            // A new view is inflated on every call, so the favourite icon never carries over from
            // another channel. It is made visible only for favourites.
            v = View.inflate(mContext, R.layout.canais_list_item, null);

            TextView title = (TextView) v.findViewById(R.id.list_main_title);
            ImageView logo = (ImageView) v.findViewById(R.id.list_main_logo);

            //Função para mostrar se é o canal está ou não um favorito ou normal
            if (items.get(position).favorito){
        		ImageView favIcon = (ImageView) v.findViewById(R.id.list_main_fav);
        		favIcon.setVisibility(View.VISIBLE);
        	}

            String nome = items.get(position).nome;

            title.setText(nome);
            ImageLoader.getInstance().displayImage("drawable://" + mContext.getResources().getIdentifier(items.get(position).logo, "drawable", mContext.getPackageName()),logo);
        }

        return v;
	}

	/**
	 * Builds the same rows as getViewForCanaisCategoria.
	 */
	private View getViewForCanaisAZ(int position, View convertView, ViewGroup parent){
			View v = null;

	        if (items.get(position).isSection) {
	            v = View.inflate(mContext, R.layout.favorite_list_section, null);
	            TextView date = (TextView) v.findViewById(R.id.list_main_date);
	            date.setText(items.get(position).sectionTitle);
	        } else {
	            v = View.inflate(mContext, R.layout.canais_list_item, null);

	            TextView title = (TextView) v.findViewById(R.id.list_main_title);
	            ImageView logo = (ImageView) v.findViewById(R.id.list_main_logo);

	            //Função para mostrar se é o canal está ou não um favorito ou normal
	            if (items.get(position).favorito){
	        		ImageView favIcon = (ImageView) v.findViewById(R.id.list_main_fav);
	        		favIcon.setVisibility(View.VISIBLE);
	        	}

	            String nome = items.get(position).nome;

	            title.setText(nome);
	            ImageLoader.getInstance().displayImage("drawable://" + mContext.getResources().getIdentifier(items.get(position).logo, "drawable", mContext.getPackageName()),logo);

	        }

	        return v;
	}



	/**
	 * Mostrar logo
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Compares against CanaisCategoriaFragment's constants. Any fragmentId other than CATEGORIA
		// or AZ returns the convertView it was given unchanged.
		if(fragmentId == CanaisCategoriaFragment.CATEGORIA){
			convertView = getViewForCanaisCategoria(position, convertView, parent);


		}else if(fragmentId == CanaisCategoriaFragment.AZ){
			convertView = getViewForCanaisAZ(position, convertView, parent);
		}

        return convertView;
    }

	@Override
	public Channel getItem(int position) {
		return items.get(position);
	}

	/**
	 * Same result as getItem.
	 */
	public Channel getDadosID(int position) {
		return items.get(position);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Only failures are acted on; the other loading callbacks are left empty.
		DebugMode.printError("Failed to load imageURI: "+imageUri);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
