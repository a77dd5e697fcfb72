/*
 * Runs an appointment request to the remote API on a background thread and reports the outcome on
 * the UI thread of the current Activity. MarcationRequest starts a MarcationRequestClass runnable,
 * which checks connectivity, shows a wait dialog, calls GuestlyApiNetworkMediator.pedido_marcacao,
 * hides the dialog and notifies the listener. HandleGuestlyRequestEndMessages then turns the
 * result into a dialog for the user. The single instance, its Activity, the listener field and the
 * static dialog are shared by every request in flight.
 */
package com.dalrador.guiatvpt.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.network.GuestlyApiNetworkMediator.returnGuestlyDefault;
import com.dalrador.guiatvpt.preferences.PreferencesHandler;
import com.dalrador.guiatvpt.util.DebugMode;
import com.dalrador.guiatvpt.util.Functions;

public class GuestlyApiFacade {
	static String preferenceInstallCode = "installCode";
	private static GuestlyApiFacade mInstance = null;
	private static AlertDialog commonDialog;
	
	/**
	 * Joins the api_prefix_url string with the given string resource and adds no separator, so any
	 * slash must already be in one of the two resources.
	 */
	public static String GetServerFullUrl(Context ctx, int url_suffix_resid)
	{
		String hotel_prefix_url = ctx.getResources().getString(R.string.api_prefix_url);
		String suffix_url = ctx.getResources().getString(url_suffix_resid);
		
		String result = hotel_prefix_url+suffix_url;
		
		return result;
	}
	
	/**
	 * Reads the stored install code, or -1 when none has been saved.
	 */
	public int getInstallCode(){
		int installCode = PreferencesHandler.get(act, preferenceInstallCode, -1);
		return installCode;
	}
	private Activity act;
	
	private GuestlyApiFacade(Activity act)
	{
		this.act = act;
	}
	
	/**
	 * Each call rebinds the shared instance to the given Activity, so dialogs and callbacks of
	 * requests still running go to the most recent Activity.
	 */
	public static GuestlyApiFacade getInstance(Activity act)
	{
		if(mInstance == null)
			mInstance = new GuestlyApiFacade(act);
		else
			mInstance.act = act;
		
		return mInstance; 
	}
	
	
	public interface OnMarcationRequestEndListener {
		public void OnMarcationRequestEnd(GuestlyApiReturnClass apiReturn);
	}
	
	/**
	 * Shared by all requests: each new request overwrites it, so the last listener set receives
	 * every notification that follows.
	 */
	private OnMarcationRequestEndListener mOnMarcationRequestEndListener;
	
	public void MarcationRequest(OnMarcationRequestEndListener listener, int exhibit_id, String name, String email, String phone, String data, String observation)
	{
		MarcationRequestClass reqClass = new MarcationRequestClass(listener, exhibit_id, name, email, phone, data, observation);
		// The runnable makes a blocking network call, so it runs on its own thread and not on the
		// caller's.
		new Thread(reqClass).start();
	}
	
	private class MarcationRequestClass implements Runnable {
		int expositor;
		private String nome;
		private String email;
		private String telefone;
		private String data_marcacao;
		private String observacoes;
		
		public MarcationRequestClass(OnMarcationRequestEndListener listener, int expositor, String nome, String email, String telefone, String data_marcacao, String observacoes )
		{
			this.expositor = expositor;
			this.nome = nome;
			this.email = email;
			this.telefone = telefone;
			this.data_marcacao = data_marcacao;
			this.observacoes = observacoes;
			mOnMarcationRequestEndListener = listener;
		}

		@Override
		public void run() {
			AlertDialog.Builder dialog = 
				createDialog(act.getString(R.string.MENSAGEM_LIGAR_SERVIDOR), act.getString(R.string.LBL_CONNECTING_PLEASE_WAIT));
			
			// With no network the request ends at once with NO_NET, and no dialog is shown.
			if(Functions.isNetworkAvailable(act) == false)
			{
				//Return No Network
				NotifyListenerMarcationRequestEnd(new GuestlyApiReturnClass(returnGuestlyDefault.NO_NET));
			}			
			else
			{				
				// showDialog and hideDialog both post to the UI thread from this same thread, so
				// the hide is queued after the show and dismisses the dialog it opened.
				showDialog(dialog);
				GuestlyApiNetworkMediator apinet = new GuestlyApiNetworkMediator(act);
				
				GuestlyApiReturnClass apireturn = apinet.pedido_marcacao(String.valueOf(expositor), nome, email, telefone, data_marcacao, observacoes);				
				
				hideDialog();
				NotifyListenerMarcationRequestEnd(apireturn);
			}
		}
		
	}
	
	private void NotifyListenerMarcationRequestEnd(final GuestlyApiReturnClass apireturn)
	{		
		// Listeners are always called on the UI thread, so they may update views directly.
		act.runOnUiThread(new Runnable() {
	        public void run() {    
	        	if(mOnMarcationRequestEndListener  != null)
	        		mOnMarcationRequestEndListener.OnMarcationRequestEnd(apireturn);
	          }
	    });
	}	
	
	private void showDialog(final AlertDialog.Builder dialog)
	{
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A finishing Activity cannot show a window, so the dialog is skipped; errors from
				// show are caught and printed so the background request still completes.
				if(act ==  null || act.isFinishing())
				{
					DebugMode.log("Activity is finishing 1... aborting dialog!");
					return;
				};
				try
				{
					commonDialog = dialog.show();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}				
			}
		});        
	}
	
	private void hideDialog()
	{
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(act ==  null || act.isFinishing())
				{
					DebugMode.log("Activity is finishing 2... aborting dialog!");
					return;
				};
				try
				{
					if(commonDialog != null && commonDialog.isShowing())
						commonDialog.dismiss();
					
					// Clearing the static reference means the next request does not see a
					// dismissed dialog.
					commonDialog = null;
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}				
			}
		});        
	}
	
	private AlertDialog.Builder createDialog(String title, String message) {
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(act);
		dlgAlert.setMessage(message);
		dlgAlert.setTitle(title);
		dlgAlert.setCancelable(true);
		return dlgAlert;
	}	
	
	public void HandleGuestlyRequestEndMessages(GuestlyApiReturnClass apiReturn, String title, int mensagemSucesso, int mensagemErro)
	{
		returnGuestlyDefault result = apiReturn.result;		 
		
		// UNSUCCESS and the final else branch, which takes ERROR and any other value, show the
		// same error text and log the server details.
		if(result.equals(returnGuestlyDefault.UNSUCCESS))
		{
			Functions.createDialogNotification(act, title, act.getString(mensagemErro));
			DebugMode.log("Server-message: "+apiReturn.message);
			DebugMode.log("Server-form-params: "+apiReturn.extra);
			DebugMode.log("Server-response: "+apiReturn.response);
		}		
		else if(result.equals(returnGuestlyDefault.SUCCESS))
		{
			// A success message id of zero or less suppresses the success dialog.
			if(mensagemSucesso > 0)
				Functions.createDialogNotification(act, title, act.getString(mensagemSucesso), true);				
		}
		else if(result.equals(returnGuestlyDefault.NO_NET))
		{
			Functions.createDialogNotification(act, act.getString(R.string.LBL_CHECK_INTERNET_CONNECTION), act.getString(R.string.LBL_CHECK_INTERNET_CONNECTION));
		}
		else 
		{
			Functions.createDialogNotification(act, title, act.getString(mensagemErro));
			DebugMode.log("Server-message: "+apiReturn.message);
			DebugMode.log("Server-form-params: "+apiReturn.extra);
			DebugMode.log("Server-response: "+apiReturn.response);
		}
	}
}
