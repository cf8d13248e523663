/*
 * Leaves the item list after combo validation passes for the current section. If unapplied edits
 * are pending, it asks for confirmation before navigating either to the section list or back to
 * activities. The save and undo hooks are empty, so an undo restores nothing.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.VibraComboService;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionActivityItemsBack extends LinkedAction {

    public ActionActivityItemsBack(Activity activity) {
        super(activity);
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    @Override
    public void doAction() {
        GeneralStatusMessageAndData statusMessageAndData = new VibraComboService(getActivity()).doComboValidation(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance());
        if (statusMessageAndData.isOk()) {
            // With pending editions, navigation happens only when the confirmation is accepted; a
            // rejection leaves the result with the message and no next action.
            if (new SectionService(getActivity()).hasPendingEditions()) {
                ActionMessage nextAction = new ActionMessage("",
                        LanguageService.getValue(getActivity(), "item.sectionFieldsOnListItemsNotAppliedMessage"),
                        ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
                    @Override
                    public void onMessageDismissed(boolean isOKResult) {
                        if (isOKResult) {
                            ActionActivityItemsBack.callExecuteNextAction(ActionActivityItemsBack.this);
                        }
                    }


                });
                getResult().setMessage(nextAction);
            } else {
                executeNextAction();
            }
        } else {
            // A failed combo validation shows its message and sets no next action, so the user
            // stays on the item list.
            getResult().setMessage(statusMessageAndData.getMessage());
        }
    }

    private void executeNextAction() {
        // Goes to the section list when the manager is using one, and otherwise goes back to
        // activities.
        if (TaskExecutionManager.getInstance().isUsingSectionList()) {
            ActionShowSections nextAction = new ActionShowSections(getActivity());
            getResult().setNextAction(nextAction);
        } else {
            getResult().setNextAction(new ActionBackToActivities(getActivity()));
        }

    }

    /**
     * Static bridge that lets the anonymous confirmation callback run the private navigation step.
     */
    public static void callExecuteNextAction(final ActionActivityItemsBack action) {
        action.executeNextAction();
    }
}
