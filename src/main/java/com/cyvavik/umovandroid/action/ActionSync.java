/*
 * Abstract base action that runs a foreground sync and, when it ends, sends the user back to the
 * task list. doAction checks for an internet connection first; without one it only sets an error
 * message on the result. With a connection it passes the processing dialog, sync code, force flag
 * and a listener to ForegroundSyncController. The listener's onSyncEnd wraps the navigation in a
 * Runnable given to runAndCheckResult. That Runnable does nothing when the action was built with
 * appInForeground false.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;
import com.cyvavik.umovandroid.util.UMovUtils;

public abstract class ActionSync extends LinkedAction {
	
	/**
	 * Also passed to the super constructor; when false, the end of the sync sets no next action.
	 */
	private final boolean appInForeground;
	private final boolean backToTasksList;
	private final int syncCode;
	public final boolean forceSync;

	
	/**
	 * Defaults appInForeground to true.
	 */
	public ActionSync(Activity activity, boolean backToTasksList, int syncCode, boolean forceSync) {
		this(activity, backToTasksList, syncCode, forceSync, true);
	}

	
	public ActionSync(Activity activity, boolean backToTasksList, int syncCode, boolean forceSync, boolean appInForeground) {
		super(activity, appInForeground);
		this.appInForeground = appInForeground;
		this.backToTasksList = backToTasksList;
		this.syncCode = syncCode;
		this.forceSync = forceSync;
	}
	
	@Override
	public void doAction() {
		boolean hasInternetConnection = new UMovUtils(getActivity()).hasActiveInternetConnection();
		if(hasInternetConnection) {
			// Aqui que obtemos o dialog de processamento e passamos ao ForegroundSyncController
			new ForegroundSyncController(getActivity(), getProcessingDialog(), syncCode, getSyncListener(), forceSync).sync();
		} else {
			getResult().setMessage(getActivity().getResources().getString(R.string.httpConnectionErrorMessage));	
		}
	}
	
	public SyncListener getSyncListener() {
	  return new SyncListener(){
			public void onSyncBegin() {
				;// Não precisamos fazer nada
			}

			public void onSyncEnd(boolean statusOk, SyncResult syncResult, boolean deviceChangedStatus) {		
				Runnable syncEndRunnable = new Runnable(){
					public void run() {
						if(!appInForeground){
							return;
						}
						// backToTasksList selects ActionShowTasks built with true; otherwise the
						// plain ActionShowTasks constructor is used.
						if(backToTasksList) {
							ActionShowTasks actionLoadTasks = new ActionShowTasks(getActivity(), true);
							getResult().setNextAction(actionLoadTasks);
						} else if(appInForeground) {
							getResult().setNextAction(new ActionShowTasks(getActivity()));
						}
						
					}
				};
				
				runAndCheckResult(syncEndRunnable);
			}

			// The sync needs no action behavior and no online data query, so both getters return
			// null.
			public ActionBehavior getActionBehavior() {
				return null;
			}

			public String getDataOnlineQuery() {
				return null;
			}
	  };
	}
	
	
	public void undoAction() {
		;// Não faz nada
	}

	
	public void saveStateForRestore() {
		;// Nenhum informação necessário
	}


}
