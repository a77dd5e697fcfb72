/*
 * Runs one UpdateManager update operation in the background and shows a horizontal progress dialog
 * fed by UpdateManager's increment callbacks. The operation is fixed at construction: from an
 * explicit code, from a first-run flag (first-time or favorites), or from a channel acronym
 * (single channel). doInBackground records the outcome in task_end. onPostExecute closes the
 * dialog and turns that code into a string for the listener. The operation codes (-1 to 4 and 9)
 * and the end codes (5 to 8 and 10) use one numbering and do not overlap.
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

public class LoaderTaskUpdate extends AsyncTask<Void, Integer, Void> {
	
	/**
	 * Both start at 0 and are overwritten by each increment callback from UpdateManager.
	 */
	private int maxProgress=0;
	private int progress=0;
	public static final int LOADER_NONE = -1;
	public static final int LOADER_FIRST_TIME = 0;
	public static final int LOADER_UPDATE_FAVORITES = 1;
	public static final int LOADER_UPDATE_CHANNEL = 2;
	public static final int LOADER_UPDATE_NOT_FAVORITES = 3;
	public static final int LOADER_UPDATE_ALL = 4;
	public static final int LOADER_UPDATE_DB_CHANNELS = 9;
	
	public static final int TASK_END_FINISHED=5;
	public static final int TASK_END_UNFINISHED=6;
	public static final int TASK_END_UNKNOWN=7;
	public static final int TASK_END_OUTOFMEMORY=8;
	public static final int TASK_END_FINISHED_DB_UPDATE=10;
			
	private String acronym;
	/**
	 * Starts as UNKNOWN, so an update call that returns false leaves it there and the listener
	 * receives "unknown".
	 */
	private int task_end = TASK_END_UNKNOWN;
	
    /**
     * Each task keeps its own context and dialog, so a later task leaves an earlier one's alone.
     */
    public Context mContext;
    public  Exception exception;
    public ProgressDialog dialog;

    private int operation=LOADER_NONE;
    
    public interface OnLoaderTaskFinishedListener{
		void onLoaderTaskFinished(String taskName);
	}
    
    private OnLoaderTaskFinishedListener mOnLoaderTaskFinishedListener;
    
    public LoaderTaskUpdate(Context context, int setOperation) {
    	
        mContext = context;
        dialog = new ProgressDialog(context);
        operation=setOperation;
    }
    
    /**
     * A true flag selects LOADER_FIRST_TIME, which resets the database and then updates favorites.
     * A false flag selects a favorites update only.
     */
    public LoaderTaskUpdate(Context context, boolean is_first) {
    	
        mContext = context;
        dialog = new ProgressDialog(context);
        
        if(is_first)
        	operation=LOADER_FIRST_TIME;
        else
        	operation=LOADER_UPDATE_FAVORITES;
        
    }
    
    /**
     * The acronym is read only by the LOADER_UPDATE_CHANNEL branch.
     */
    public LoaderTaskUpdate(Context context, String acronym) {
    	
        mContext = context;
        dialog = new ProgressDialog(context);
        
        this.acronym = acronym;
        operation=LOADER_UPDATE_CHANNEL;
    }
    
    public void setOnLoaderTaskFinishedListener(OnLoaderTaskFinishedListener listener){
    	mOnLoaderTaskFinishedListener = listener;
    }
    

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        DataDbHelper myDbHelper = DataDbHelper.getInstance(mContext);
        Database.getInstance(myDbHelper);
        UpdateManager.getInstance(mContext);
               
        
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(mContext.getString(R.string.atualizando_dados));
        dialog.setCancelable(false);
        // The maximum is 0 when the dialog opens and is raised once the first increment reports a
        // length.
        dialog.setMax(maxProgress);
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
    	
    	// The listener is registered at the start of every run so increments reach this task's
    	// dialog. For example, value 3 and length 10 show 3 of 10.
    	UpdateManager.getInstance(mContext).setOnUpdateIncrementListener(new UpdateManager.OnUpdateIncrementListener() {
			
			@Override
			public void onUpdateIncrement(int value, int length, String sigla) {
				maxProgress = length;
				progress = value;
				// publishProgress delivers the value to onProgressUpdate on the UI thread.
				publishProgress(progress);
				dialog.setMax(length);
				
			}
		});
        switch(operation){
        // There is no break here: a first run resets the database and then falls through into the
        // favorites update.
        case LOADER_FIRST_TIME: 
        		UpdateManager.resetDatabase();
             	DebugMode.println("Database reseted!");
        case LOADER_UPDATE_FAVORITES:
        		try{
        		if(UpdateManager.updateFavorites(mContext))
        			task_end = TASK_END_FINISHED;
        		}catch(OutOfMemoryError e){
        			task_end = TASK_END_OUTOFMEMORY;
        			e.printStackTrace();
        		}
        	break;
        case LOADER_UPDATE_CHANNEL:
        	try{
	        	if (UpdateManager.updateChannel(acronym)==true){
	        		task_end = TASK_END_FINISHED;
	        	}
        	}catch(OutOfMemoryError e){
    			task_end = TASK_END_OUTOFMEMORY;
    			e.printStackTrace();
    		}
        	break;
        case LOADER_UPDATE_NOT_FAVORITES:
        	try{
        		if(UpdateManager.updateNotFavorites())
        			task_end = TASK_END_FINISHED;
        	}catch(OutOfMemoryError e){
        		task_end = TASK_END_OUTOFMEMORY;
        		e.printStackTrace();
        	}
         	break;
        case LOADER_UPDATE_ALL:
        	try{
        		if(UpdateManager.updateAllChannelsPrograms())
	        		task_end = TASK_END_FINISHED;
        	}catch(OutOfMemoryError e){
        		task_end = TASK_END_OUTOFMEMORY;
        		e.printStackTrace();
        	}
         	break;
        case LOADER_UPDATE_DB_CHANNELS:
        	try{
	        	DebugMode.println("START LOADING NEW CHANNELS DB");
        		// On false the result is set to UNKNOWN explicitly. On true it is
        		// FINISHED_DB_UPDATE, which SplashActivity answers by starting a favorites update.
        		if(UpdateManager.updateChannelsDatabase()==false){
        			DebugMode.println("ERROR UPDATE CHANNELS DB");
        			task_end = TASK_END_UNKNOWN;
        		}
	        	else
	        		task_end = TASK_END_FINISHED_DB_UPDATE;
        	}catch(OutOfMemoryError e){
        		task_end = TASK_END_OUTOFMEMORY;
        		e.printStackTrace();
        	}
         	break;
        // Reached for LOADER_NONE or any other code not listed above.
        default: task_end = TASK_END_UNKNOWN;
        	break;
        }  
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
        
        if (dialog.isShowing()){
        	try{
        	dialog.dismiss();}
        	catch(IllegalArgumentException e){
        		//view not attached to window manager
        		e.printStackTrace();
        	}
        }
        // Without a listener nothing is reported. Every end code this class assigns has a case
        // below.
        if(mOnLoaderTaskFinishedListener != null)
        	switch(task_end){
        	case TASK_END_FINISHED:
        		mOnLoaderTaskFinishedListener.onLoaderTaskFinished("updated");
        		break;
        	case TASK_END_UNFINISHED:
        		mOnLoaderTaskFinishedListener.onLoaderTaskFinished("notUpdated");
        		break;
        	case TASK_END_UNKNOWN:
        		mOnLoaderTaskFinishedListener.onLoaderTaskFinished("unknown");
        		break;
        	case TASK_END_OUTOFMEMORY:
        		mOnLoaderTaskFinishedListener.onLoaderTaskFinished("outofmemory");
        		break;
        	case TASK_END_FINISHED_DB_UPDATE:
        		mOnLoaderTaskFinishedListener.onLoaderTaskFinished("updated_db");
        	}
    }
}
