/*
 * Decides what follows a request to check an activity task's collected data: it either moves
 * straight on to finalizing the activity task, or builds an intent that opens the
 * ActivityCheckData screen. doAction takes the task, activity task and historical from the
 * constructor when given, and otherwise from the TaskExecutionManager singleton. It then asks a
 * DataCheckingServiceCurrent whether any items are still uncollected. The setters only take effect
 * if called before doAction, because their flags are read while the intent is built. The outcome
 * goes back through getResult(), as either a next action or an intent.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.DataCheckingService;
import com.cyvavik.umovandroid.service.larepublica.DataCheckingServiceCurrent;
import com.cyvavik.umovandroid.type.ActivityCheckDataPreviousFlow;
import com.cyvavik.umovandroid.view.larepublica.ActivityCheckData;

import java.io.Serializable;

public class ActionCheckData extends LinkedAction implements Serializable {
    private static final long serialVersionUID = 1L;

    private Task currentTask;
    private ActivityTask currentActivityTask;
    private ActivityHistorical currentActivityHistorical;
    private ActivityCheckDataPreviousFlow previousFlow;
    private boolean mustFinishAndroidActivity = false;
    private boolean byPassActivityValidationUncollected = false;
    private boolean isShowCheckDataWithoutButtonShareData;
    private boolean showFinishActivityConfirmation;
    private boolean dontExecuteActivityFinisherSectionOnFinalizeActivityTask;
    private String customMessage = null;

    private boolean backToActivityFields;

    /**
     * Leaves the task, activity task and historical null, so doAction and the helpers below fall
     * back to TaskExecutionManager and to the reduced extras branch.
     */
    public ActionCheckData(Activity activity, ActivityCheckDataPreviousFlow previousFlow, boolean showFinishActivityConfirmation) {
        super(activity, true);
        this.previousFlow = previousFlow;
        this.showFinishActivityConfirmation = showFinishActivityConfirmation;
    }

    /**
     * Supplies the execution context explicitly; if all three objects are non-null, the intent
     * carries them along with the blocked and share-button flags.
     */
    public ActionCheckData(Activity activity, Task currentTask, ActivityTask currentActivityTask,
            ActivityHistorical currentActivityHistorical, ActivityCheckDataPreviousFlow previousFlow,
            boolean showFinishActivityConfirmation) {
        this(activity, previousFlow, showFinishActivityConfirmation);
        this.currentTask = currentTask;
        this.currentActivityTask = currentActivityTask;
        this.currentActivityHistorical = currentActivityHistorical;
    }

    /**
     * The parameter shadows the field and receives the value doAction resolved, so it must be
     * non-null when getConfirmClosure is read. The extras above the if are added in every case.
     */
    private Intent getActivityCheckDataIntent(ActivityTask currentActivityTask) {
        Intent i = new Intent(getActivity(), ActivityCheckData.class);

        i.putExtra(ActivityCheckData.ID_EXTRA_DONT_EXECUTE_ACTIVITY_FINISHER_ON_FINALIZE_ACTIVITY_TASK, dontExecuteActivityFinisherSectionOnFinalizeActivityTask);
        i.putExtra(ActivityCheckData.ID_EXTRA_CAN_FINALIZE_ACTIVITY, showFinishActivityConfirmation);
        i.putExtra(ActivityCheckData.ID_EXTRA_CONFIRM_CLOSURE, currentActivityTask.getConfirmClosure());
        i.putExtra(ActivityCheckData.ID_EXTRA_BYPASS_VALIDATE_UNCOLLECTED, byPassActivityValidationUncollected);
        i.putExtra(ActivityCheckData.ID_EXTRA_PREVIOUS_FLOW, previousFlow);

        // This test mixes the task and historical fields with the activity-task parameter. An
        // action built with the short constructor therefore always takes the first branch and
        // sends only the back-to-fields flag.
        if (currentTask == null || currentActivityTask == null || currentActivityHistorical == null) {
            i.putExtra(ActivityCheckData.ID_EXTRA_BACK_TO_ACTIVITY_FIELDS, backToActivityFields);
        } else {
            i.putExtra(ActivityCheckData.ID_EXTRA_SHOW_CHECK_DATA_WITHOUT_BUTTON_SHARE_DATA, isShowCheckDataWithoutButtonShareData);
            i.putExtra(ActivityCheckData.ID_EXTRA_IS_BLOCKED_ACTIVITY, currentActivityHistorical.isBlockActivityTaskExecutionEdit());
            i.putExtra(ActivityCheckData.ID_EXTRA_CURRENT_TASK, currentTask);
            i.putExtra(ActivityCheckData.ID_EXTRA_CURRENT_ACTIVITY_TASK, currentActivityTask);
            i.putExtra(ActivityCheckData.ID_EXTRA_CURRENT_ACTIVITY_HISTORICAL, currentActivityHistorical);
        }

        return i;
    }

    @Override
    public void doAction() {
        // Each constructor value wins when set; otherwise the current value held by
        // TaskExecutionManager is used.
        Task currentTask = this.currentTask != null ? this.currentTask : TaskExecutionManager.getInstance().getCurrentTask();
        ActivityTask currentActivityTask = this.currentActivityTask != null ? this.currentActivityTask : TaskExecutionManager.getInstance().getCurrentActivityTask();
        ActivityHistorical currentActivityHistorical = this.currentActivityHistorical != null ? this.currentActivityHistorical : TaskExecutionManager.getInstance().getCurrentActivityHistorical();

        DataCheckingService dataCheckingService = createDataCheckingService();
        // confirm closure mode 3: finalize directly when nothing is left uncollected
        if (showFinishActivityConfirmation &&
                currentActivityTask.getConfirmClosure() == 3 &&
                !dataCheckingService.hasUncollectedItems(currentTask, currentActivityTask, currentActivityHistorical, TaskExecutionManager.getInstance())) {

            // The bypass flag is set to true because hasUncollectedItems has just returned false,
            // so the finalize chain is told not to validate uncollected items again.
            ActionFinalizeActivityTask1PrePhotos nextAction = new ActionFinalizeActivityTask1PrePhotos(getActivity());
            nextAction.setByPassActivityValidationUncollected(true);
            getResult().setNextAction(nextAction);
            return;
        }

        Intent i = getActivityCheckDataIntent(currentActivityTask);

        // With FLAG_ACTIVITY_CLEAR_TOP, if the check screen is already in the task, the activities
        // above it are closed instead of a new copy being stacked.
        if (mustFinishAndroidActivity) {
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        getResult().setIntent(i);
    }

    /**
     * Reads the fields, not doAction's resolved values. The two-argument form gets true only when
     * the historical does not block edits of the activity task execution.
     */
    private DataCheckingService createDataCheckingService() {
        if (currentActivityHistorical == null || currentActivityTask == null || currentTask == null) {
            return new DataCheckingServiceCurrent(getActivity());
        }
        return new DataCheckingServiceCurrent(getActivity(), !currentActivityHistorical.isBlockActivityTaskExecutionEdit());
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }

    public void setShowCheckDataWithoutButtonShareData(boolean showCheckDataWithoutButtonShareData) {
        isShowCheckDataWithoutButtonShareData = showCheckDataWithoutButtonShareData;
    }

    public void setDontExecuteActivityFinisherSectionOnFinalizeActivityTask(boolean dontExecuteActivityFinisherSectionOnFinalizeActivityTask) {
        this.dontExecuteActivityFinisherSectionOnFinalizeActivityTask = dontExecuteActivityFinisherSectionOnFinalizeActivityTask;
    }

    public void setMustFinishAndroidActivity(boolean mustFinishAndroidActivity) {
        this.mustFinishAndroidActivity = mustFinishAndroidActivity;
    }

    public void setByPassActivityValidationUncollected(boolean byPassActivityValidationUncollected) {
        this.byPassActivityValidationUncollected = byPassActivityValidationUncollected;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }
}
