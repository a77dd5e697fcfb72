/*
 * Builds the entries of the app's slide menu and decides which one is highlighted. CreateSlideMenu
 * stores the activity, then appends one SimpleSlideMenuItem per section in a fixed order. Each
 * item carries a title, an icon, a selected flag and a Runnable that navigates to that section.
 * The selected flag comes from matching the current activity's simple class name in getSelected,
 * and the list is rebuilt on every call.
 */
package com.dalrador.guiatvpt.handler;

import android.app.Activity;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.channels.CanaisActivity;
import com.dalrador.guiatvpt.activities.contacts.ContactActivity;
import com.dalrador.guiatvpt.activities.favorite.FavoritosActivity;
import com.dalrador.guiatvpt.activities.ordering.OrdenarActivity;
import com.dalrador.guiatvpt.activities.search.PesquisaListActivity;
import com.dalrador.guiatvpt.activities.settings.SettingsPreferenceActivity;
import com.dalrador.guiatvpt.ui.SimpleSlideMenu;
import com.dalrador.guiatvpt.ui.SimpleSlideMenuItem;
import com.dalrador.guiatvpt.util.DebugMode;
import com.dalrador.guiatvpt.util.Functions;

import java.util.ArrayList;

public class SimpleSlideMenuDelegate {
	public SimpleSlideMenu slideMenu;
	private Activity act;
	/**
	 * Replaced by a new list on each CreateSlideMenu call; CreateMenuItem appends to it.
	 */
	ArrayList<SimpleSlideMenuItem> menuItens;
	public static int lastOperation = -1;

	/**
	 * act must be set before any item is built, because getSelected and the Runnables both read
	 * it.
	 */
	public ArrayList<SimpleSlideMenuItem> CreateSlideMenu(Activity act,
			SimpleSlideMenu slide) {

		this.act = act;
		menuItens = new ArrayList<SimpleSlideMenuItem>();

		CreateMenuItem(MenuItens.AgoraTV,R.string.agoranatv,R.drawable.ic_agoratv);
		CreateMenuItem(MenuItens.Favoritos,R.string.favoritos,R.drawable.ic_favoritos);
		CreateMenuItem(MenuItens.Canais,R.string.canais,R.drawable.ic_canais);
		CreateMenuItem(MenuItens.Pesquisa,R.string.pesquisa,R.drawable.ic_pesquisar);
		CreateMenuItem(MenuItens.Ordenar,R.string.gerir,R.drawable.ic_ordenar);
		CreateMenuItem(MenuItens.Definicoes,R.string.definicoes,R.drawable.ic_definicoes);

		return menuItens;
	}
	
	/**
	 * The selected flag is true only for the item matching the current activity; when getSelected
	 * returns None, no item is selected.
	 */
	private void CreateMenuItem(MenuItens item, int titleRes,int icon){
		MenuItens active = getSelected(act);
		
		if (active.equals(item)) {
			menuItens.add(new SimpleSlideMenuItem(titleRes, act,
					getRunnable(item), true,icon));
		} else {
			menuItens.add(new SimpleSlideMenuItem(titleRes, act,
					getRunnable(item), false,icon));
		}
	}
	
	private void CreateMenuItem(MenuItens item, int titleRes){
		MenuItens active = getSelected(act);
		
		if (active.equals(item)) {
			menuItens.add(new SimpleSlideMenuItem(titleRes, act,
					getRunnable(item), true));
		} else {
			menuItens.add(new SimpleSlideMenuItem(titleRes, act,
					getRunnable(item), false));
		}
	}


	/**
	 * The Runnable reads act when it runs, so it navigates from the activity last passed to
	 * CreateSlideMenu. Definicoes uses StartActivity, while most other sections use
	 * clearAndStartActivity.
	 */
	private Runnable getRunnable(final MenuItens menuItem) {
		Runnable result = new Runnable() {

			public void run() {
				DebugMode.println("RUN!");
				switch (menuItem) {
				case AgoraTV:
					Functions.clearTopActivities(act);
					break;
				case Favoritos:
					Functions.clearAndStartActivity(act,
							FavoritosActivity.class);
					break;
				case Pesquisa:
					Functions.clearAndStartActivity(act,
							PesquisaListActivity.class);
					break;
				case Canais:
					Functions.clearAndStartActivity(act,
							CanaisActivity.class);
					break;
				case Desenvolvido:
					Functions.clearAndStartActivity(act,
							ContactActivity.class);
					break;
				case Definicoes:
					Functions.StartActivity(act, SettingsPreferenceActivity.class);
					break;

				case Ordenar:
					Functions.clearAndStartActivity(act,
							OrdenarActivity.class);
					break;
				case None:
					break;
				}
			}
		};

		return result;
	}

	/**
	 * The first matching branch wins. Names come from getSimpleName, so renaming an activity class
	 * changes which item is highlighted. For example, TimeLine selects AgoraTV and
	 * CreditosActivity selects Definicoes.
	 */
	private MenuItens getSelected(Activity act) {
		if(getActivityName(act).equals("AgoraTvActivity")||getActivityName(act).equals("TimeLine")){
			return MenuItens.AgoraTV;
		}else if(getActivityName(act).equals("CanaisActivity")||getActivityName(act).equals("ProgramsListActivity")){
			return MenuItens.Canais;
		}else if(getActivityName(act).equals("AgoraTvActivity")||getActivityName(act).equals("CreditosActivity")){
			return MenuItens.Definicoes;		
		}else if(getActivityName(act).equals("SettingsPreferenceActivity")){
			return MenuItens.Definicoes;
		}else if(getActivityName(act).equals("FavoritosActivity")){
			return MenuItens.Favoritos;
		}else if(getActivityName(act).equals("OrdenarActivity")){
			return MenuItens.Ordenar;	
		}else if(getActivityName(act).equals("PesquisaListActivity")){
			return MenuItens.Pesquisa;
		}else{
			return MenuItens.None;
		}
		
	}
	

	
	private String getActivityName(Activity act){
		return act.getClass().getSimpleName();
	}

	/**
	 * None marks an activity with no matching entry, and its Runnable does nothing.
	 */
	public enum MenuItens {
		AgoraTV, Favoritos, Canais, Pesquisa, Ordenar, Desenvolvido, Definicoes, None
	}
}
