/*
 * Cancels the given item through ActionCancelItem for the current section and, only when the
 * cancel succeeds, chains to ActionGoToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Item;

public class ActionActivityGoToOtherSectionAndCancelItem extends ActionCancelItem {

    public ActionActivityGoToOtherSectionAndCancelItem(Activity activity, Item itemToCancel, int undoCancel) {
        super(activity, itemToCancel, undoCancel, TaskExecutionManager.getInstance().getCurrentSection());
    }

    @Override
    public void executeSuccessfulFlowAfterCancel() {
        getResult().setNextAction(new ActionGoToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(getActivity()));
    }
}
