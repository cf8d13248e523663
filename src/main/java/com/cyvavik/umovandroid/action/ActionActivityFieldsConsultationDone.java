/*
 * Ends a consultation by cancelling the given item of the current section with cancel method code
 * 0. After a successful cancel it quits the fields screen forward.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;

public class ActionActivityFieldsConsultationDone extends ActionCancelItem {

	public ActionActivityFieldsConsultationDone(Activity activity,
			Item itemToCancel) {
		super(activity, itemToCancel, 0,
				TaskExecutionManager.getInstance().getCurrentSection());
	}

	@Override
	public void executeSuccessfulFlowAfterCancel() {
		ActionQuitFieldsScreen action = new ActionQuitFieldsScreen(getActivity(), ActionQuitFieldsScreen.Direction.DIRECTION_FORWARD , true);
		getResult().setNextAction(action);
	}

}
