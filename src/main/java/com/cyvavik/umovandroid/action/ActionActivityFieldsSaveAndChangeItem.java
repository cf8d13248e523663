/*
 * Saves the current item's fields like the parent, but on success goes on to execute another item
 * instead of leaving the fields screen. The target item and its index are kept for that next
 * action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;

public class ActionActivityFieldsSaveAndChangeItem extends ActionActivityFieldsSave{

	private final Item itemToExecute;
	private final int itemIndexToExecute;

	public ActionActivityFieldsSaveAndChangeItem(Activity activity, int requestCode, Item itemToExecute, int itemIndexToExecute) {
		super(activity, requestCode);
		this.itemToExecute = itemToExecute;
		this.itemIndexToExecute = itemIndexToExecute;
	}

	@Override
	public void executeSuccessfulFlowAfterSave() {
		// The next item runs within the section that is current when the save finishes.
		getResult().setNextAction(new ActionExecuteItem(getActivity(), itemToExecute, itemIndexToExecute, TaskExecutionManager.getInstance().getCurrentSection()));
	}

	public int getItemIndexToExecute() {
		return itemIndexToExecute;
	}

	public Item getItemToExecute() {
		return itemToExecute;
	}
}
