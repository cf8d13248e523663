/*
 * Cancels an item of the current section using the given cancel method code. On success it quits
 * the fields screen in the backward direction, passing along the mustBackToSectionsAndConference
 * flag inherited from ActionCancelItem.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;

public class ActionActivityFieldsBackAndCancelItem extends ActionCancelItem {

	public ActionActivityFieldsBackAndCancelItem(Activity activity, Item item,
			int cancelItenMethod) {
		super(activity, item, cancelItenMethod, TaskExecutionManager
				.getInstance().getCurrentSection());
	}

	@Override
	public void executeSuccessfulFlowAfterCancel() {
		// This runs only after the cancel has succeeded. The flag is copied here, so it must be
		// set on this action before it runs.
		ActionQuitFieldsScreen action = new ActionQuitFieldsScreen(getActivity(), ActionQuitFieldsScreen.Direction.DIRECTION_BACKWARD, true);
		action.setMustBackToSectionsAndConference(this.mustBackToSectionsAndConference);
		getResult().setNextAction(action);
	}

}
