/*
 * Cancels an activity task of the current task, either after a confirmation prompt or at once, and
 * then moves the user on. run shows the confirmation, whose yes answer calls back
 * onConfirmMessageYes, or calls cancelActivity directly. Both paths reach cancelActivity, which
 * finds the historical record, asks ActivityTaskService to cancel and then takes one of two
 * routes. It either proxies to ActionSelectTask for a task picked in the navigation drawer, or
 * queues the after-cancel flow as the next action. doBackupOfPreviousState and doRollback take a
 * snapshot of the saved execution state and write it back.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.ExecutionStateService;

import java.util.List;

public class ActionCancelActivityTask extends ActionBehavior {

    /**
     * The first constructor takes this from TaskExecutionManager's current activity task; the
     * second receives it from the caller.
     */
    private final ActivityTask activityTask;
    private final boolean showConfirmationMessage;
    /**
     * Filled by doBackupOfPreviousState and written back by doRollback, so the backup must run
     * before any rollback; otherwise null is what gets saved.
     */
    private ExecutionState backupOfPreviousExecutionState;
    /**
     * Only the constructor that receives an explicit activity task sets this.
     * getActivityHistorical then queries storage by task and activity task instead of reading the
     * current historical record.
     */
    private boolean mustLoadActivityHistorical;
    private boolean isActionSelectTaskFromNavigationDrawer;
    private Task selectedTaskFromNavigationDrawer;

    public ActionCancelActivityTask(Activity activity, boolean showConfirmationMessage) {
        super(activity, true);
        this.activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
        this.showConfirmationMessage = showConfirmationMessage;
    }

    /**
     * This path always asks for confirmation and loads the historical record from storage.
     */
    public ActionCancelActivityTask(Activity activity, ActivityTask activityTask) {
        super(activity, true);
        this.activityTask = activityTask;
        this.showConfirmationMessage = true;
        this.mustLoadActivityHistorical = true;
    }

    /**
     * Chains to the first constructor, so the activity task is always the current one and the
     * historical record is the current one too.
     */
    public ActionCancelActivityTask(Activity activity, boolean showConfirmationMessage, boolean isActionSelectTaskFromNavigationDrawer,
                                    Task selectedTaskFromNavigationDrawer) {
        this(activity, showConfirmationMessage);
        this.isActionSelectTaskFromNavigationDrawer = isActionSelectTaskFromNavigationDrawer;
        this.selectedTaskFromNavigationDrawer = selectedTaskFromNavigationDrawer;
    }

    private void cancelActivity() {
        ActivityHistorical activityHistorical = getActivityHistorical();
        Task task = TaskExecutionManager.getInstance().getCurrentTask();
        ActivityTaskService activityTaskService = new ActivityTaskService( getActivity() );
        activityTaskService.cancelActivity( activityHistorical, activityTask, task, true );

        // From the navigation drawer, the chosen task is selected directly through a proxy action,
        // and the after-cancel flow is never queued.
        if ( isActionSelectTaskFromNavigationDrawer )
            executeProxyAction(
                new ActionSelectTask(
                    getActivity(),
                    selectedTaskFromNavigationDrawer,
                    false,
                    false,
                    true
                )
            );
        else {
            getResult().setNextAction(
                new ActionFlowAfterCancelSuspendOrFinalizeActivityTask(
                    getActivity(),
                    task,
                    activityTask,
                    2
                )
            );
        }
    }

    /**
     * May return null: in load mode an empty query result yields null, and that null is passed
     * straight into cancelActivity.
     */
    private ActivityHistorical getActivityHistorical() {
        if ( mustLoadActivityHistorical ) {
            ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService( getActivity() );
            long taskId = TaskExecutionManager.getInstance().getCurrentTask().getId();
            long activityTaskId = activityTask.getId();
            List<ActivityHistorical> activityHistoricalList = activityHistoricalService.retrieveByTaskAndActivityTask( taskId, activityTaskId ).getQueryResult();
            // When several records match, the first row returned by the query is used.
            return (activityHistoricalList.size() > 0 ? activityHistoricalList.get(0) : null );
        }
        else {
            return TaskExecutionManager.getInstance().getCurrentActivityHistorical();
        }
    }

    @Override
    public void doBackupOfPreviousState() {
        ExecutionStateService executionStateService = new ExecutionStateService( getActivity() );
        backupOfPreviousExecutionState = executionStateService.getExecutionState();
    }

    @Override
    public void doRollback() {
        ExecutionStateService executionStateService = new ExecutionStateService( getActivity() );
        executionStateService.saveExecutionState( backupOfPreviousExecutionState );
    }

    @Override
    public void run() {
        if ( showConfirmationMessage ) {
            // The activity task's isShowCodeForCancellation flag is passed through to the
            // confirmation dialog unchanged.
            showConfirmMessage( getActivity().getResources().getString( R.string.confirmDelete ), this.activityTask.isShowCodeForCancellation(), false );
        } else {
            cancelActivity();
        }
    }

    @Override
    public void onConfirmMessageYes() {
        cancelActivity();
    }

}
