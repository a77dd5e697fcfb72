/*
 * Sets up a left-side sliding menu for an activity from the slide_bar layout and turns its seven
 * fixed rows into navigation. Clicking a row toggles the menu and then does one of two things
 * through Functions: it either clears activities above the current one or clears and starts a
 * target activity. setCurrentActivity marks a row as pressed using one of the int constants.
 * clearCurrent un-presses and re-enables every row.
 */
package com.dalrador.guiatvpt.ui;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.channels.CanaisActivity;
import com.dalrador.guiatvpt.activities.contacts.ContactActivity;
import com.dalrador.guiatvpt.activities.favorite.FavoritosActivity;
import com.dalrador.guiatvpt.activities.ordering.OrdenarActivity;
import com.dalrador.guiatvpt.activities.search.PesquisaListActivity;
import com.dalrador.guiatvpt.activities.settings.SettingsPreferenceActivity;
import com.dalrador.guiatvpt.util.Functions;

public class SlideMenuCustom implements View.OnClickListener {

	/**
	 * Screen codes for setCurrentActivity. Only agora, favoritos, canais, pesquisa, contacto,
	 * definicoes and ordenar have a row, so the values 4, 5, 6 and 8 match no case and change
	 * nothing.
	 */
	public static final int agoraAct = 0;
	public static final int favoritosAct = 1;
	public static final int canaisAct = 2;
	public static final int pesquisaAct = 3;
	public static final int eventosAct = 4;
	public static final int infoAct = 5;
	public static final int locaisAct = 6;
	public static final int contactoAct = 7;
	public static final int promovidoAct = 8;
	public static final int definicoesAct = 9;
	public static final int ordenarAct = 10;

	private Activity currentActivity;

	private SlidingMenu SlideMenu;
	/**
	 * Cleared only by disableSlidingMenu, after which toogle does nothing.
	 */
	protected boolean isEnabled = true;

	private RelativeLayout agoraNaTV;
	private RelativeLayout favoritos;
	private RelativeLayout canais;
	private RelativeLayout pesquisa;
	private RelativeLayout ordenar;
	private RelativeLayout contacto;
	private RelativeLayout definicoes;

	public SlideMenuCustom(Activity _activity, boolean fullscreen) {
		currentActivity = _activity;

		SlideMenu = new SlidingMenu(_activity);
		SlideMenu.setMode(SlidingMenu.LEFT);
		// fullscreen picks only the initial touch mode; onPageSelected can change it later.
		if (fullscreen)
			SlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		else
			SlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		SlideMenu.setShadowWidthRes(R.dimen.shadow_width);

		SlideMenu.setShadowDrawable(R.drawable.shadow);

		SlideMenu.setBehindWidthRes(R.dimen.slidingmenu_width);
		SlideMenu.setFadeDegree(0.35f);
		SlideMenu.attachToActivity(_activity, SlidingMenu.SLIDING_WINDOW);

		SlideMenu.setMenu(R.layout.slide_bar);

		// Each lookup goes through the activity after the menu layout is set. Every id must
		// resolve to a RelativeLayout here, because a missing id leaves null and the
		// setOnClickListener calls below would throw.
		agoraNaTV = (RelativeLayout) _activity.findViewById(R.id.SideMenuAgoraNaTV);
		favoritos = (RelativeLayout) _activity.findViewById(R.id.SideMenuFavoritos);
		ordenar = (RelativeLayout) _activity.findViewById(R.id.SideMenuOrdenar);
		canais = (RelativeLayout) _activity.findViewById(R.id.SideMenuCanais);
		pesquisa = (RelativeLayout) _activity.findViewById(R.id.SideMenuPesquisa);
		contacto = (RelativeLayout) _activity.findViewById(R.id.SideMenuContacto);
		definicoes = (RelativeLayout) _activity.findViewById(R.id.SideMenuDefinicoes);

		agoraNaTV.setOnClickListener(this);
		favoritos.setOnClickListener(this);
		ordenar.setOnClickListener(this);
		canais.setOnClickListener(this);
		pesquisa.setOnClickListener(this);
		contacto.setOnClickListener(this);
		definicoes.setOnClickListener(this);

	}

	/**
	 * There is no try/catch here, unlike SimpleSlideMenu.toogle; the call does nothing once the
	 * menu is disabled.
	 */
	public void toogle() {
		if (isEnabled)
			SlideMenu.toggle();
	}

	/**
	 * Page 0 gets full-screen touch mode, and every other page gets margin mode.
	 */
	public void onPageSelected(int position) {
		switch (position) {
			case 0:
				SlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				break;
			default:
				SlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				break;
		}
	}

	public void disableSlidingMenu() {
		SlideMenu.setSlidingEnabled(false);
		isEnabled = false;
	}

	public SlidingMenu getSlideMenu() {
		return SlideMenu;
	}

	@Override
	public void onClick(View v) {
		// The menu is toggled before navigating, whatever the row, and regardless of isEnabled.
		SlideMenu.toggle();

		switch (v.getId()) {
			case R.id.SideMenuAgoraNaTV:
                // The Agora row returns through clearTopActivities instead of starting a new
                // activity.
                Functions.clearTopActivities(currentActivity);
				break;
			case R.id.SideMenuFavoritos:
                Functions.clearAndStartActivity(currentActivity, FavoritosActivity.class);
				break;
			case R.id.SideMenuCanais:
                Functions.clearAndStartActivity(currentActivity, CanaisActivity.class);
				break;
			case R.id.SideMenuPesquisa:
                Functions.clearAndStartActivity(currentActivity, PesquisaListActivity.class);
				break;
			case R.id.SideMenuOrdenar:
                Functions.clearAndStartActivity(currentActivity, OrdenarActivity.class);
				break;
			case R.id.SideMenuContacto:
                Functions.clearAndStartActivity(currentActivity, ContactActivity.class);
				break;
			case R.id.SideMenuDefinicoes:
                Functions.clearAndStartActivity(currentActivity, SettingsPreferenceActivity.class);
				break;
		}

	}

	public void clearCurrent() {
		// Resets every row's pressed look and makes each row clickable again, whatever
		// setCurrentActivity marked.
		agoraNaTV.setPressed(false);
		favoritos.setPressed(false);
		ordenar.setPressed(false);
		canais.setPressed(false);
		pesquisa.setPressed(false);
		contacto.setPressed(false);
		definicoes.setPressed(false);

		agoraNaTV.setClickable(true);
		favoritos.setClickable(true);
		ordenar.setClickable(true);
		canais.setClickable(true);
		pesquisa.setClickable(true);
		contacto.setClickable(true);
		definicoes.setClickable(true);


	}

	public void setCurrentActivity(int id) {
		// This only presses the chosen row and does not un-press the others. Call clearCurrent
		// first so that a single row stays highlighted.
		switch (id) {
			case agoraAct:
				agoraNaTV.setPressed(true);

				break;
			case favoritosAct:
				favoritos.setPressed(true);

				break;
			case canaisAct:
				canais.setPressed(true);

				break;
			case pesquisaAct:
				pesquisa.setPressed(true);

				break;
			case contactoAct:
				contacto.setPressed(true);

				break;
			case definicoesAct:
				definicoes.setPressed(true);

				break;
			case ordenarAct:
				ordenar.setPressed(true);

				break;
		}
	}


}
