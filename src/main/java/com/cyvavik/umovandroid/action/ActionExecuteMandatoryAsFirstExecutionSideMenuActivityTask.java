/*
 * Looks up a side menu activity task by its stored id and shows its mandatory first-execution text
 * as a SIMPLE ActionMessage. The follow-up action is queued only from the message callback, after
 * the user confirms.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * Shows the mandatory first execution message of a side menu activity task and, once confirmed,
 * calls the ActionExecuteSideMenuActivityTask.
 */
public class ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask extends LinkedAction {

    private final long mandatoryAsFirstExecutionSideMenuActivityTaskId;
    /**
     * Field initializers run after super(activity) returns, so getActivity here sees what the
     * superclass constructor set up.
     */
    private final ActivityTaskService activityTaskService = new ActivityTaskService(getActivity());

    public ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask(Activity activity, long mandatoryAsFirstExecutionSideMenuActivityTaskId) {
        super(activity);

        this.mandatoryAsFirstExecutionSideMenuActivityTaskId = mandatoryAsFirstExecutionSideMenuActivityTaskId;
    }

    @Override
    public void doAction() {
        final ActivityTask activityTask = activityTaskService.retrieveById(mandatoryAsFirstExecutionSideMenuActivityTaskId);
        String messageFromSystemParameterOrApplicationConfiguration = activityTask.getSideMenuMandatoryFirstExecutionMessage();
        // activityTask is final so the anonymous callback can capture it; dismissing without
        // confirmation queues no next action, ending the chain here.
        ActionMessage message = new ActionMessage("", messageFromSystemParameterOrApplicationConfiguration, ActionMessageType.SIMPLE, new ActionMessage.ActionMessageCallback() {
            @Override
            public void onMessageDismissed(boolean confirmation) {
                if (confirmation) {
                    getResult().setNextAction(new ActionExecuteSideMenuActivityTask(getActivity(), activityTask));
                }
            }
        });
        getResult().setMessage(message);
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }

}
