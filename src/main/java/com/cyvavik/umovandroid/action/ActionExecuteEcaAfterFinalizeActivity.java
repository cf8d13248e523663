/*
 * Runs the after-finalize-task ECA event once an activity is finalized and chains the sync-options
 * step. doAction hands this object to EcaManager through the event, and doActionFlow receives the
 * outcome. doActionFlow ignores the result and the canceled flag. It deletes the moved historicals
 * and sets ActionManageSyncOptionsAfterFinalizeActivity as the next action, passing along the
 * WhatsApp data and public link. Both setters therefore have to be called before doActionFlow runs
 * for those values to be passed on.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Context;

import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.eca.business.EcaManager;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventAfterFinalizeTask;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;

import java.util.List;

public class ActionExecuteEcaAfterFinalizeActivity extends LinkedAction implements EcaFlowBehavior {


    private final List<ActivityHistorical> activityHistoricals;
    /**
     * Passed unchanged to the sync-options action that is chained after the ECA flow.
     */
    private final DataResult<Task> activityFinalizedSuccessfully;
    private final ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;
    private String publicLinkUrlFromTask;
    private WhatsAppMessageData whatsAppMessageData;

    public ActionExecuteEcaAfterFinalizeActivity(Activity activity, DataResult<Task> dataResult, final List<ActivityHistorical> activityHistoricals) {
        super(activity);
        this.activityFinalizedSuccessfully = dataResult;
        this.activityHistoricals = activityHistoricals;
        this.activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(getContext());
    }

    @Override
    public void doAction() {
        EcaPlatformEventAfterFinalizeTask afterFinalizeTaskEvent = new EcaPlatformEventAfterFinalizeTask(this);
        EcaManager ecaManager = new EcaManager(getActivity());
        ecaManager.run(afterFinalizeTaskEvent, getActivity());
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    @Override
    public void doActionFlow(Result result, boolean canceled) {
        // Also called from a connector's error dialog, after doAction ended: the result is checked
        // here so the next action runs then too.
        runAndCheckResult(() -> {
            // Deletion happens before the next action is chained, whatever the connector's result
            // was.
            activityHistoricalReadyToBeSentService.deleteMovedHistorical(activityHistoricals);

            ActionManageSyncOptionsAfterFinalizeActivity actionExecuteSyncTask = new ActionManageSyncOptionsAfterFinalizeActivity(getActivity(), activityFinalizedSuccessfully);
            actionExecuteSyncTask.setWhatsAppMessageData(whatsAppMessageData);
            actionExecuteSyncTask.setPublicLinkUrlFromTask(publicLinkUrlFromTask);
            getResult().setNextAction(actionExecuteSyncTask);
        });
    }

    @Override
    public LinkedAction getAction() {
        return this;
    }

    /**
     * Returns the hosting Activity; the constructor uses it to build the ready-to-be-sent service.
     */
    public Context getContext() {
        return getActivity();
    }

    public void setWhatsAppMessageData(final WhatsAppMessageData whatsAppMessageData) {
        this.whatsAppMessageData = whatsAppMessageData;
    }

    public void setPublicLinkUrlFromTask(final String publicLinkUrlFromTask) {
        this.publicLinkUrlFromTask = publicLinkUrlFromTask;
    }
}
