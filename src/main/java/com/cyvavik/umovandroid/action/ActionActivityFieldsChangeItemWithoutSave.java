/*
 * Cancels one item through ActionCancelItem with a caller-chosen cancel method, then starts
 * executing another item of the current section. The target item and its index are fixed at
 * construction and exposed through getters.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;

public class ActionActivityFieldsChangeItemWithoutSave extends
		ActionCancelItem {

	/**
	 * itemToExecute and itemIndexToExecute are used together only after a successful cancel. The
	 * index is passed to ActionExecuteItem as given and is not checked against the item.
	 */
	private Item itemToExecute;
	private int itemIndexToExecute;

	public ActionActivityFieldsChangeItemWithoutSave(Activity activity, Item itemToCancel,
			Item itemToExecute, int itemIndexToExecute, int cancelItenMethod) {
		
		super(activity, itemToCancel, cancelItenMethod, TaskExecutionManager
				.getInstance().getCurrentSection());
		this.itemToExecute = itemToExecute;
		this.itemIndexToExecute = itemIndexToExecute;
	}

	public int getItemIndexToExecute() {
		return itemIndexToExecute;
	}

	public Item getItemToExecute() {
		return itemToExecute;
	}

	@Override
	public void executeSuccessfulFlowAfterCancel() {
		getResult().setNextAction(
				new ActionExecuteItem(getActivity(), itemToExecute,
						itemIndexToExecute, TaskExecutionManager
								.getInstance().getCurrentSection()));
	}

}
