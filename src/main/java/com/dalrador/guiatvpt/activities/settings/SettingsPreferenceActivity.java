/*
 * Builds the settings screen from a preference XML and turns clicks on its entries into actions.
 * Confirmed guide updates run through LoaderTaskUpdate, a seek-bar dialog sets how many days of
 * programs to keep, a list dialog picks the time zone, and the other entries open sharing,
 * credits, contact or the premium subscription flow. Settings live in two places that the code
 * keeps in step by hand: static fields on UpdateManager, read elsewhere in the app, and the
 * SharedPreferences file "PrefsFile", written with commit after each change. Results come back
 * through the listener interfaces this activity implements and through onActivityResult for
 * billing.
 */
package com.dalrador.guiatvpt.activities.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.activities.contacts.ContactActivity;
import com.dalrador.guiatvpt.activities.contacts.CreditosActivity;
import com.dalrador.guiatvpt.activities.splash.LoaderTaskUpdate;
import com.dalrador.guiatvpt.handler.BillingHandler;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.ui.CustomDialog;
import com.dalrador.guiatvpt.util.DebugMode;

import java.util.Date;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class SettingsPreferenceActivity extends PreferenceSherlockTracker implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		CustomDialog.OnDialogDismissListener,
		LoaderTaskUpdate.OnLoaderTaskFinishedListener,
		Preference.OnPreferenceClickListener {

	public static boolean langChanged = false;
	/**
	 * These keys must match the keys in settings_preferences, because onCreate looks each one up
	 * and then calls methods on the result without a null check.
	 */
	public static final String KEY_PREF_PARTILHAR = "pref_partilhar";
	public static final String KEY_PREF_CREDITOS = "pref_creditos";
	public static final String KEY_PREF_DESENVOLVIDO = "pref_desenvolido";
	public static final String KEY_PREF_SUBSCRIBE_PREMIUM = "pref_premium_subscribe";
	public static final String KEY_PREF_ATUALIZADOR_TODOS = "pref_atualizar_todos";
	public static final String KEY_PREF_ATUALIZADOR_FAVORITOS = "pref_atualizar_favoritos";
	public static final String KEY_PREF_ATUALIZADOR_NAO_FAVORITOS = "pref_atualizar_nao_favoritos";
	public static final String KEY_PREF_ATUALIZACAO_AUTOMATICA = "pref_atualizacao_automatica";
	public static final String KEY_PREF_DIAS_FAVORITOS = "pref_dias";
	public static final String KEY_PREF_FUSO_HORARIO = "pref_fuso_horario";
	private Preference at_subscribePremium;
	private Preference at_todosPreference;
	private Preference at_favsPreference;
	private Preference at_nfavsPreference;
	private CheckBoxPreference at_atualizacao_automatica;
	private Preference dias_favsPreference;
	private Preference partilharPreference;
	private Preference creditosPreference;
	private Preference desenvolvidoPreference;
	private Preference at_fusoHorarioPreference;
	
	public static final String share_friends_link = "http://share.example/";

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With readAgain set to false, the XML defaults are written only if they have not been
		// applied before, so values the user already chose are kept.
		PreferenceManager.setDefaultValues(SettingsPreferenceActivity.this, R.xml.settings_preferences, false);
		
		addPreferencesFromResource(R.xml.settings_preferences);
		
		// These lookups must follow addPreferencesFromResource, since findPreference searches only
		// the hierarchy that has already been inflated.
		at_subscribePremium = getPreferenceScreen().findPreference(KEY_PREF_SUBSCRIBE_PREMIUM);
		at_todosPreference = getPreferenceScreen().findPreference(KEY_PREF_ATUALIZADOR_TODOS);
		at_favsPreference = getPreferenceScreen().findPreference(KEY_PREF_ATUALIZADOR_FAVORITOS);
		at_nfavsPreference = getPreferenceScreen().findPreference(KEY_PREF_ATUALIZADOR_NAO_FAVORITOS);
		at_atualizacao_automatica = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_PREF_ATUALIZACAO_AUTOMATICA);
		dias_favsPreference = getPreferenceScreen().findPreference(KEY_PREF_DIAS_FAVORITOS);
		partilharPreference = getPreferenceScreen().findPreference(KEY_PREF_PARTILHAR);
		creditosPreference = getPreferenceScreen().findPreference(KEY_PREF_CREDITOS);
		desenvolvidoPreference = getPreferenceScreen().findPreference(KEY_PREF_DESENVOLVIDO);
		at_fusoHorarioPreference = getPreferenceScreen().findPreference(KEY_PREF_FUSO_HORARIO);

		// The checkbox is seeded from the static UpdateManager.autoUpdate, not from its stored
		// preference value, so the static field decides what is shown on entry.
		at_atualizacao_automatica.setChecked(UpdateManager.autoUpdate);
		if (UpdateManager.autoUpdate)
			at_atualizacao_automatica.setSummary(R.string.atualizacao_auto_sumario);
		else
			at_atualizacao_automatica.setSummary(R.string.atualizacao_manual_sumario);
		
		// One listener serves all ten entries; onPreferenceClick tells them apart by comparing the
		// clicked preference with these fields.
		at_subscribePremium.setOnPreferenceClickListener(this);
		at_todosPreference.setOnPreferenceClickListener(this);
		at_favsPreference.setOnPreferenceClickListener(this);
		at_nfavsPreference.setOnPreferenceClickListener(this);
		dias_favsPreference.setOnPreferenceClickListener(this);
		partilharPreference.setOnPreferenceClickListener(this);
		creditosPreference.setOnPreferenceClickListener(this);
		desenvolvidoPreference.setOnPreferenceClickListener(this);
		at_atualizacao_automatica.setOnPreferenceClickListener(this);
		at_fusoHorarioPreference.setOnPreferenceClickListener(this);
		
		// The premium summary shows the "temp_date" string when one is stored, and a plain premium
		// message otherwise.
		if (!BillingHandler.getInstance().isPremium(this))
			at_subscribePremium.setSummary(R.string.subscription_summary);
		else {
			SharedPreferences settings = getSharedPreferences("PrefsFile", 0);
			String date = settings.getString("temp_date", "");
			if (date != "")
				at_subscribePremium.setSummary("Possui subscrição Premium até: " + date);
			else
				at_subscribePremium.setSummary("Possui subscrição Premium!");
		}
		
		// getRawOffset excludes daylight saving and is in milliseconds, so dividing by 3600000
		// gives hours as a float; for example, -12600000 gives -3.5 and the label "(UTC-3.5)
		// name".
		TimeZone t = TimeZone.getTimeZone(UpdateManager.defaultTimeZone);
		float offset = (float)t.getRawOffset() / 3600000;
		String name = t.getDisplayName();
		if (offset < 0)
			name = "(UTC" + offset + ") " + name;
		else if (offset == 0)
			name = "(UTC) " + name;
		else
			name = "(UTC+" + offset + ") " + name;
		at_fusoHorarioPreference.setSummary("Fuso Horário atual: " + name);
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The three update entries only choose an operation here; the work waits for the user to
		// confirm in the dialog below.
		boolean isForUpdate = false;
		int updateOperation = LoaderTaskUpdate.LOADER_NONE;

		if (preference.equals(at_todosPreference))
		{
			isForUpdate = true;
			updateOperation = LoaderTaskUpdate.LOADER_UPDATE_ALL;
		}
		else if (preference.equals(at_favsPreference))
		{
			isForUpdate = true;
			updateOperation = LoaderTaskUpdate.LOADER_UPDATE_FAVORITES;
		}
		else if (preference.equals(at_nfavsPreference))
		{
			isForUpdate = true;
			updateOperation = LoaderTaskUpdate.LOADER_UPDATE_NOT_FAVORITES;
		}
		
		// The anonymous listener can capture only a final local, so the chosen operation is copied
		// into one.
		final int finalUpdateOperation = updateOperation;

		if (isForUpdate) {
			super.showAlertConfirmUpdate(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Network availability is checked when the user confirms, not when the entry
					// is clicked; without a connection, only the no-internet alert is shown.
					if (!UpdateManager.isNetworkAvailable(getApplicationContext())) {
						DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						};
						
						SettingsPreferenceActivity.this.showAlertNoInternet(false, dismissListener);
					} else {
						// execute returns the task itself, and the activity registers on it to
						// receive onLoaderTaskFinished when it ends.
						LoaderTaskUpdate loader = (LoaderTaskUpdate) new LoaderTaskUpdate(
								SettingsPreferenceActivity.this, finalUpdateOperation)
								.execute();
						loader.setOnLoaderTaskFinishedListener(SettingsPreferenceActivity.this);
					}
						
				}
			});
		}
		
		// The update entries are not in this chain, so after showing the confirmation they fall
		// through to the final else and the method returns false.
		if (preference.equals(dias_favsPreference))
			showNumDaysTVPrograms();
		else if (preference.equals(at_subscribePremium))
		{
			// A failure to start the purchase is only printed, and the click still counts as
			// handled.
			try {
				if (!BillingHandler.getInstance().isPremium(this))
					BillingHandler.getInstance().SubscribeProduct(this);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		else if (preference.equals(at_atualizacao_automatica)) {
			// A CheckBoxPreference toggles itself before its click listener runs, so isChecked
			// already holds the new state that is copied into UpdateManager.
			UpdateManager.autoUpdate = at_atualizacao_automatica.isChecked();
			if (UpdateManager.autoUpdate)
				at_atualizacao_automatica.setSummary(R.string.atualizacao_auto_sumario);
			else
				at_atualizacao_automatica.setSummary(R.string.atualizacao_manual_sumario);
		} else if (preference.equals(partilharPreference)) {
			// An ACTION_SEND with plain text lets the system offer any app that can share text.
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					share_friends_link);
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
		} else if (preference.equals(creditosPreference)) {
			startActivity(new Intent(SettingsPreferenceActivity.this, CreditosActivity.class));
		} else if (preference.equals(desenvolvidoPreference)) {
			startActivity(new Intent(SettingsPreferenceActivity.this, ContactActivity.class));
		} else if (preference.equals(at_fusoHorarioPreference)) {
			chooseTimeZone();
		} else
			return false;
		
		return true;
	}
	
	public void chooseTimeZone()
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.main_listview);
		final ListView lv = (ListView) dialog.findViewById(R.id.listview);
		lv.setEmptyView(dialog.findViewById(android.R.id.empty));
		// The names and ids arrays are paired by index, so they must have the same length and
		// order; the loop walks the names and reads the matching id.
		final String[] timezones_names = getResources().getStringArray(R.array.timezones_names);
		final String[] timezones_ids = getResources().getStringArray(R.array.timezones_ids);
		
		for (int i = 0; i < timezones_names.length; i++)
		{
			TimeZone t = TimeZone.getTimeZone(timezones_ids[i]);
			float offset = (float)t.getRawOffset() / 3600000;
			
			// Unlike the summary code, a zero offset is not special-cased here, so it is labelled
			// "(UTC+0.0)".
			if (offset < 0)
				timezones_names[i] = "(UTC" + offset + ") " + timezones_names[i];
			else
				timezones_names[i] = "(UTC+" + offset + ") " + timezones_names[i];
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, timezones_names);
		lv.setAdapter(adapter);

		dialog.setCancelable(true);
		dialog.setTitle("Escolher fuso horário: ");
		dialog.show();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences settings = getSharedPreferences("PrefsFile", 0);
				SharedPreferences.Editor editor = settings.edit();
				// The adapter keeps the array order, so the clicked position indexes the matching
				// id directly.
				UpdateManager.defaultTimeZone = timezones_ids[position];
				// The chosen zone goes both into the static field and into "defaultTimeZone" in
				// PrefsFile, so the choice outlasts the process.
				editor.putString("defaultTimeZone", UpdateManager.defaultTimeZone);  
            	editor.commit();

            	TimeZone t = TimeZone.getTimeZone(UpdateManager.defaultTimeZone);
            	float offset = (float)t.getRawOffset() / 3600000;
        		String name = t.getDisplayName();
        		if (offset < 0)
        			name = "(UTC" + offset + ") " + name;
        		else if (offset == 0)
        			name = "(UTC) " + name;
        		else
        			name = "(UTC+" + offset + ") " + name;
        		// The summary is rebuilt the same way as in onCreate, so the screen shows the new
        		// zone without being recreated.
        		at_fusoHorarioPreference.setSummary("Fuso horário atual: " + name);

				// dismiss() removes the dialog's window; a new dialog is built on each call to
				// chooseTimeZone.
				dialog.dismiss();
			}

		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper gets the first look at every result; only results it does not claim
		// go to the superclass.
		DebugMode.println("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		
		// Pass on the activity result to the helper for handling
		if (!BillingHandler.getInstance().getHelper().handleActivityResult(requestCode, resultCode, data)) {
        	super.onActivityResult(requestCode, resultCode, data);
        } else
        	DebugMode.println("onActivityResult handled by IABUtil.");
		
		// The premium summary is refreshed after any result, because a purchase flow that has just
		// finished may have changed the premium state.
		if (!BillingHandler.getInstance().isPremium(this))
			at_subscribePremium.setSummary(R.string.subscription_summary);
		else {
			SharedPreferences settings = getSharedPreferences("PrefsFile", 0);
			String date = settings.getString("temp_date", "");
			if (date != "")
				at_subscribePremium.setSummary("Possui subscrição Premium até: " + date);
			else
				at_subscribePremium.setSummary("Possui subscrição Premium!");
		}
    }

	/**
	 * Changes to shared preferences are ignored here; settings are handled through the click
	 * listeners instead.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

	@Override
	public void onLoaderTaskFinished(String TaskName) {
		// The error toast depends only on UpdateManager.error, so it can appear together with
		// either task outcome below.
		if (UpdateManager.error != 0)
			Toast.makeText(SettingsPreferenceActivity.this, R.string.update_check_error_title, Toast.LENGTH_LONG).show();
			
		// The "updated" outcome records the finish time; "outofmemory" shows a dialog that cannot
		// be cancelled and closes only through OK.
		if (TaskName == "updated")
			updateFinish();
		else if (TaskName.equals("outofmemory")) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			};
			new AlertDialog.Builder(SettingsPreferenceActivity.this)
					.setMessage(
							"Falta de memória... Por favor feche aplicações ou reinicie o telemóvel e tente novamente.")
					.setCancelable(false).setPositiveButton("OK", listener)
					.show();
		}
	}
	
	/**
	 * Does nothing beyond the superclass; summaries are set in onCreate and by the click handlers,
	 * not on resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Stores today's date, formatted with UpdateManager.formater, in the static updatedDate and
	 * under "updated" in PrefsFile, so both carry the same string.
	 */
	public void updateFinish() {
		SharedPreferences settings = getSharedPreferences("PrefsFile", 0);
		SharedPreferences.Editor editor = settings.edit();
		Date today = new Date();
		UpdateManager.updatedDate = UpdateManager.formater.format(today);
		editor.putString("updated",	UpdateManager.formater.format(today));
		editor.commit();
	}
	
	/**
	 * Applies the three day counts to UpdateManager first and then persists them under "numFavs",
	 * "numNotFavs" and "numHist", so the running app and later launches agree.
	 */
	public void setNumDaysUpdate(int numFavs, int numNotFavs, int numHist)
	{
		UpdateManager.numDaysFavorites = numFavs;
		UpdateManager.numDaysNotFavs = numNotFavs;
		UpdateManager.numDaysHistory = numHist;
		SharedPreferences settings = getSharedPreferences("PrefsFile", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("numFavs", numFavs);
		editor.putInt("numNotFavs", numNotFavs);
		editor.putInt("numHist", numHist);
		editor.commit();
	}

	protected void showNumDaysTVPrograms() {
		int numFavs = UpdateManager.numDaysFavorites;
		int numNotFavs = UpdateManager.numDaysNotFavs;
		int numHist = UpdateManager.numDaysHistory;
		
		// The dialog is seeded with the current counts; the values chosen in it come back through
		// OnDialogDismiss.
		final CustomDialog dialog = new CustomDialog(this, R.style.Theme_Dialog, R.layout.dialog_seekbar, numFavs, numNotFavs, numHist);
		dialog.setOnDialogDismissListener(this);
		dialog.show();
	}

	@Override
	public void OnDialogDismiss(int favs, int notFavs, int hist) {
		// Every dismissal saves the dialog's three values, even if they are unchanged.
		setNumDaysUpdate(favs, notFavs, hist);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the slide menu and is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		    getSlideMenu().toogle();
		
		return super.onKeyDown(keyCode, event);
	}
}
