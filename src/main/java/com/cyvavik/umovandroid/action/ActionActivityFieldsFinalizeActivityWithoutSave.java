/*
 * Cancels the given item in MODE_DONT_DELETE_DATA, so its entered data is kept. After a successful
 * cancel it starts finalizing the activity task with ActionFinalizeActivityTask1PrePhotos.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;

public class ActionActivityFieldsFinalizeActivityWithoutSave extends ActionCancelItem {
	
	private static final long serialVersionUID = 1L;

	public ActionActivityFieldsFinalizeActivityWithoutSave(Activity activity, Item itemToCancel) {
		super(activity, itemToCancel, MODE_DONT_DELETE_DATA, 
				TaskExecutionManager.getInstance().getCurrentSection());
	}

	@Override
	public void executeSuccessfulFlowAfterCancel() {
		getResult().setNextAction(new ActionFinalizeActivityTask1PrePhotos(getActivity(), true));
	}

}
