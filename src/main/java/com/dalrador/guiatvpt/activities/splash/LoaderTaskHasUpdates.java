/*
 * Asks UpdateManager on a background thread whether updates exist, with a spinner dialog the user
 * cannot cancel, then reports "hasUpdate" or "noUpdate" to the listener. onPreExecute creates the
 * database and UpdateManager singletons on the UI thread before doInBackground reads them.
 * onPostExecute closes the dialog and passes on the result string.
 */
package com.dalrador.guiatvpt.activities.splash;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.data.DataDbHelper;
import com.dalrador.guiatvpt.data.Database;
import com.dalrador.guiatvpt.network.UpdateManager;
import com.dalrador.guiatvpt.util.DebugMode;

public class LoaderTaskHasUpdates extends AsyncTask<Void, Integer, Void> {

	/**
	 * Holds the result string for the listener. It starts as "error" until doInBackground replaces
	 * it.
	 */
	private String task="error";
    private Context mContext;
    public  Exception exception;
    public ProgressDialog dialog;
    /**
     * Uses LoaderTaskUpdate's listener interface, so SplashActivity handles the results of both
     * tasks in a single method.
     */
    private LoaderTaskUpdate.OnLoaderTaskFinishedListener mOnLoaderTaskFinishedListener;

    public LoaderTaskHasUpdates(Context context, boolean is_first) {
    	
        mContext = context;
        dialog = new ProgressDialog(context);
    }
    
    public void setOnLoaderTaskFinishedListener(LoaderTaskUpdate.OnLoaderTaskFinishedListener listener){
    	mOnLoaderTaskFinishedListener = listener;
    }
    

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        // The singletons are set up here on the UI thread so the static UpdateManager call in
        // doInBackground finds them ready.
        DataDbHelper myDbHelper = DataDbHelper.getInstance(mContext);
        Database.getInstance(myDbHelper);
        UpdateManager.getInstance(mContext);
               
        
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(mContext.getString(R.string.procurando_atualizacoes));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {   
    	boolean has_updates = UpdateManager.has_updates();
    	if (has_updates == true)
    		task = "hasUpdate";
    	else
    		task = "noUpdate";
    	
		return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        dialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);       
        
        // If the owning window has gone, dismiss throws IllegalArgumentException. It is caught and
        // logged so the listener below is still called.
        try{
        if(dialog.isShowing())
        	dialog.dismiss();        
        }catch(IllegalArgumentException e){
    		DebugMode.println("IllegalArgumentException: View not attached to window manager!");
    	}
        if(mOnLoaderTaskFinishedListener != null)
        	mOnLoaderTaskFinishedListener.onLoaderTaskFinished(task);
    }
}
