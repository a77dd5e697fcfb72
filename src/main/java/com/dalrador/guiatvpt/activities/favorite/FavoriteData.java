/*
 * Holds one favorites page's list view, adapter and program items, plus whether that page has
 * already been scrolled to the current program.
 */
package com.dalrador.guiatvpt.activities.favorite;

import android.widget.ListView;

import com.dalrador.guiatvpt.objects.ProgramTV;

import java.util.ArrayList;

public class FavoriteData {
	public Boolean firstInstantiation;
	public ListView listView;
	public FavoritosArrayAdapter adapter;
	public ArrayList<ProgramTV> items;
	
	public FavoriteData() {
		firstInstantiation = true;
	}
}
