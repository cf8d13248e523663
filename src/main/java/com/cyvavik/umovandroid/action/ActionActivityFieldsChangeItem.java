/*
 * Moves field execution to the next or previous item in the current section's item list. It
 * chooses one of three follow-up actions: cancel and switch items, save and switch items, or block
 * the move with a message. The target item and its index both come from TaskExecutionManager's
 * current item index plus or minus one. They are computed when the follow-up action is built, so
 * that index must still point at the item being left.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.view.lib.BackFromFieldsScreenBehavior;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

// Define mode: ActionActivityFieldsChangeItem.MODE_NEXT_ITEM
//				ActionActivityFieldsChangeItem.MODE_PREVIOUS_ITEM
public class ActionActivityFieldsChangeItem extends LinkedAction {

	/**
	 * mode selects the direction. Any value other than MODE_NEXT_ITEM is treated as previous.
	 */
	public static final int MODE_PREVIOUS_ITEM = -1;
	public static final int MODE_NEXT_ITEM = 1;

	private final int currentPage;
	private final int mode;
	private final boolean isConsultationSection;
	private final boolean isLastPage;
	private ItemService itemService;

	public ActionActivityFieldsChangeItem(Activity activity, int currentPage,
			int mode, boolean isConsultationSection, boolean isLastPage) {
		
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		this.currentPage = currentPage;
		this.mode = mode;
		this.isConsultationSection = isConsultationSection;
		itemService = new ItemService(activity);
		this.isLastPage = isLastPage;
	}

	private void changeItemWithoutSave() {
		ActionActivityFieldsChangeItemWithoutSave actionChangeItem = new ActionActivityFieldsChangeItemWithoutSave(
				getActivity(), TaskExecutionManager.getInstance()
						.getCurrentItem(), getItemToExecute(),
				getItemIndexToExecute(), ActionCancelItem.MODE_DONT_DELETE_DATA);
		getResult().setNextAction(actionChangeItem);
	}

	private void deleteDataAndChangeItem() {
		ActionActivityFieldsChangeItemWithoutSave actionChangeItem = new ActionActivityFieldsChangeItemWithoutSave(
				getActivity(), TaskExecutionManager.getInstance()
						.getCurrentItem(), getItemToExecute(),
				getItemIndexToExecute(), ActionCancelItem.MODE_DELETE_DATA);
		getResult().setNextAction(actionChangeItem);
	}

	/**
	 * For example, with current index 2, MODE_NEXT_ITEM gives 3 and MODE_PREVIOUS_ITEM gives 1.
	 * This must agree with getItemToExecute.
	 */
	private int getItemIndexToExecute() {
		int currentItemIndex = TaskExecutionManager.getInstance()
				.getCurrentItemIndex();
		if (mode == MODE_NEXT_ITEM) {
			return currentItemIndex + 1;
		} else { // mode == MODE_PREVIOUS_ITEM
			return currentItemIndex - 1;
		}
	}

	/**
	 * List.get throws IndexOutOfBoundsException when there is no neighbour in the chosen
	 * direction. For example, MODE_PREVIOUS_ITEM at index 0 asks for index -1, so callers may only
	 * offer a direction that has an item.
	 */
	private Item getItemToExecute() {
		int currentItemIndex = TaskExecutionManager.getInstance()
				.getCurrentItemIndex();
		if (mode == MODE_NEXT_ITEM) {
			return TaskExecutionManager.getInstance().getItems()
					.get(currentItemIndex + 1);
		} else { // mode == MODE_PREVIOUS_ITEM
			return TaskExecutionManager.getInstance().getItems()
					.get(currentItemIndex - 1);
		}
	}

	private void saveAndChangeItem() {
		ActionActivityFieldsSaveAndChangeItem actionSaveAndChangeItem = new ActionActivityFieldsSaveAndChangeItem(
				getActivity(), currentPage, getItemToExecute(),
				getItemIndexToExecute());
		getResult().setNextAction(actionSaveAndChangeItem);
	}

	/**
	 * Sets undo on the result along with the message, so the move to another item does not happen.
	 */
	private void showDennyMessage() {
		getResult().setMessage(
				getActivity().getString(R.string.fields_cant_quit));
		getResult().setUndo(true);
	}

	/**
	 * In a consultation section the data is always deleted. On the last page the item is saved. On
	 * any other page the move is allowed without saving only when the back behaviour does not
	 * require confirmation.
	 */
	@Override
	public void doAction() {
		FieldsPagesManager fieldsPagesManager = FieldsPagesManager.getInstance();
		BackFromFieldsScreenBehavior backFromFieldsScreenBehavior = fieldsPagesManager.checkBehaviorOnBackFromFieldsScreen(TaskExecutionManager.getInstance());
		if (this.isConsultationSection) {
			deleteDataAndChangeItem();
		} else {
			if (this.isLastPage) {
				saveAndChangeItem();
			} else {
				if (backFromFieldsScreenBehavior.isMustAskConfirmation()) {
					showDennyMessage();
				} else {
					changeItemWithoutSave();
				}
			}
		}
	}

	public void setItemService(ItemService itemService) {
		this.itemService = itemService;
	}

	public ItemService getItemService() {
		return this.itemService;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}

}
