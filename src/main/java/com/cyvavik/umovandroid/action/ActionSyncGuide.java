/*
 * Syncs guides in the foreground with a fixed sync code and hands the outcome to
 * GuideSyncListener. That listener then opens the guides screen or reports that there are none.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;

public class ActionSyncGuide extends LinkedAction {

	
	public ActionSyncGuide(Activity activity, boolean appInForeground) {
		super(activity, appInForeground);
		// The DowntimeConstraint is registered at construction, before doAction can run.
		addConstraint(new DowntimeConstraint(getActivity()));
	}

	
	public void doAction() {
		// Aqui que obtemos o dialog de processamento e passamos ao ForegroundSyncController
		new ForegroundSyncController(getActivity(), getProcessingDialog(), 17, new GuideSyncListener(this)).sync();
	}

	public void undoAction() {
	}
	
	public void saveStateForRestore() {
	}


}
