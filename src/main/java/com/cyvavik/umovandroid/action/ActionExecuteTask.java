/*
 * Starts execution of the task that TaskExecutionManager holds as current. run() may drop a stale
 * begin-execution record, marks the task started, and then does one of three things: syncs first,
 * asks the user to confirm a sync, or goes straight to the task's activities. After a sync,
 * SyncCompletionListener passes a SyncCompletionRunnable to runAndCheckResult; the runnable checks
 * that the task still exists, reloads it and calls goToActivities, or rolls back. goToActivities
 * picks the next action from the flow and the task's auto-execute setting. doBackupOfPreviousState
 * records whether a begin record already existed, so that doRollback deletes only one this action
 * created.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskExecutionHistoricalService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;

import java.util.Arrays;
import java.util.List;

/**
 * The flow value only selects a branch in goToActivities and the mode passed to
 * ActionShowActivities; with any value other than BACK_FLOW or FORWARD_FLOW, a successful
 * goToActivities sets no next action.
 */
public class ActionExecuteTask extends ActionBehavior {

    public static final int BACK_FLOW = 0;
    public static final int FORWARD_FLOW = 1;

    private final TaskService taskService;
    private final PhoneParametersService phoneParametersService;
    /**
     * Defaults to false, so if there was no current task at backup time, doRollback treats any
     * begin record as created by this action.
     */
    private boolean backupOfHasBeginExecutionHistoricalFlag;
    /**
     * Optional activity set through setActivityToExecute; in forward flow, when the task does not
     * auto-execute its first activity, this one is opened directly instead of showing the list.
     */
    private ActivityTask activityToExecute;
    private final int flow;

    /**
     * With canAddExtraConstraints false no constraints are added here, which lets the other
     * constructor add its own pair bound to a specific activity.
     */
    public ActionExecuteTask(Activity activity, int flow, boolean canAddExtraConstraints) {
        super(activity, true);
        if (canAddExtraConstraints) {
            addConstraint(new DowntimeConstraint(getActivity()));
            addConstraint(new TaskAndActivityAvailabilityConstraint());
        }
        this.flow = flow;
        this.taskService = new TaskService(activity);
        this.phoneParametersService = new PhoneParametersService(activity);
    }

    /**
     * The availability constraint is bound to the task that is current at construction time and to
     * the given activity, rather than using the no-argument check.
     */
    public ActionExecuteTask(Activity activity, int flow, ActivityTask activityTask) {
        this(activity, flow, false);
        addConstraint(new DowntimeConstraint(getActivity()));
        addConstraint(new TaskAndActivityAvailabilityConstraint(TaskExecutionManager.getInstance().getCurrentTask(), activityTask));
    }


    /**
     * If there is no current task, the flag keeps whatever value it already had.
     */
    @Override
    public void doBackupOfPreviousState() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        Task backupTask = taskExecutionManager.getCurrentTask();
        if (backupTask != null) {
            backupOfHasBeginExecutionHistoricalFlag = backupTask.hasBeginExecutionHistorical();
        }
    }

    @Override
    public void doRollback() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        Task currentTask = taskExecutionManager.getCurrentTask();
        // Only a record that was absent at backup time is deleted; one that existed before this
        // action is kept.
        if (!backupOfHasBeginExecutionHistoricalFlag) {
            rollbackCreationOfExecutionBeginHistorical(currentTask);
        }
    }

    @Override
    public void run() {
        Task taskToExecute = TaskExecutionManager.getInstance().getCurrentTask();

        // This runs before the check below, so hasBeginExecutionHistorical reflects the task after
        // any removal.
        taskService.removeExecutionBeginHistoricalFromTaskIfNeeded(taskToExecute);
        // True when the task has no begin record yet, meaning this run is what starts it.
        boolean taskStarted = !taskToExecute.hasBeginExecutionHistorical();
        // The sync is needed only when the task is newly started and the begin-historical sync
        // mode is 0; with any other mode no sync happens here.
        boolean mustSendExecutionHistoricalBegin = taskStarted && mustSendExecutionHistoricalNow();
        // This is called on every run, before branching, whether or not a sync follows.
        taskService.onTaskStarted(taskToExecute);
        if (mustSendExecutionHistoricalBegin) {
            synchronizeAndGoToActivities(taskToExecute, true);
        } else if (mustBlockActivityTaskExecutionWhenNegativeTaskIdOrTaskTokenNotContainTaskIdAndExpressionsUseTaskId(taskToExecute)) {
            ActionMessage message = new ActionMessage(null,
                    getActivity().getString(R.string.updateTaskWithNegativeIdMessage),
                    getActionMessageCallbackWhenActivityTaskBlockedByNegativeId(taskToExecute));
            // Here the result carries only the message; whether execution continues depends on the
            // callback's OK handling.
            getResult().setMessage(message);
        } else {
            goToActivities(taskToExecute);
        }
    }

    private ActionMessage.ActionMessageCallback getActionMessageCallbackWhenActivityTaskBlockedByNegativeId(final Task taskToExecute) {
        return new ActionMessage.ActionMessageCallback() {
            @Override
            public void onMessageDismissed(boolean userClickedOk) {
                // Dismissing without OK leads to no sync and no navigation.
                if (userClickedOk) {
                    synchronizeAndGoToActivities(taskToExecute, false);
                }
            }
        };
    }

    /**
     * Returns true only when the ID is negative or the token lacks the ID text, and some value
     * expression has an operand that uses the task ID. Example: id -5 with such an expression
     * returns true, while id 42 with a token containing "42" returns false without checking
     * expressions.
     */
    private boolean mustBlockActivityTaskExecutionWhenNegativeTaskIdOrTaskTokenNotContainTaskIdAndExpressionsUseTaskId(Task taskToExecute) {
        ValueExpressionService valueExpressionService = new ValueExpressionService(getActivity());
        if (taskToExecute.getId() < 0 || !taskIdAndTaskTokenAreSame(taskToExecute)) {
            return valueExpressionService.hasExpressionWithAnyOperandThatUsesTaskID();
        }
        return false;
    }

    private boolean taskIdAndTaskTokenAreSame(Task taskToExecute) {
        // This is a substring check: id 4 also matches the token "T-142", because "4" appears in
        // it.
        return taskToExecute.getTaskToken().contains(String.valueOf(taskToExecute.getId()));
    }

    private boolean mustSendExecutionHistoricalNow() {
        SystemParametersService sysParameterService = new SystemParametersService(getActivity());
        return sysParameterService.getSystemParameters().getSyncModeTaskBeginHistorical() == 0;
    }


    /**
     * Undoes what starting the task recorded: deletes the begin record by task ID, sets the start
     * date and time to an empty string, clears the flag and saves the task. A null task is
     * ignored.
     */
    private void rollbackCreationOfExecutionBeginHistorical(Task taskToExecute) {

        if (taskToExecute != null) {
            TaskExecutionHistoricalService taskExecutionService = new TaskExecutionHistoricalService(getActivity());
            taskExecutionService.deleteBeginExecutionHistoricalByTaskId(taskToExecute.getId());
            taskToExecute.setStartDateAndTime("");
            taskToExecute.setHasBeginExecutionHistorical(false);
            taskService.update(taskToExecute);
        }
    }

    /**
     * sendingBeginHistorical tells the completion runnable whether a failed sync may still proceed
     * to the activities.
     */
    private void synchronizeAndGoToActivities(Task taskToExecute, boolean sendingBeginHistorical) {
        ForegroundSyncController foregroundSyncController = new ForegroundSyncController(
                getActivity(),
                getProcessingDialog(),
                2,
                new SyncCompletionListener(taskToExecute, sendingBeginHistorical));
        foregroundSyncController.sync();
    }

    /**
     * Keeps the task and the sending flag for the runnable, and returns null for the behavior and
     * online-query hooks.
     */
    private final class SyncCompletionListener implements SyncListener {
        private final Task task;
        private final boolean sendingBeginHistorical;

        public SyncCompletionListener(Task task, boolean sendingBeginHistorical) {
            this.task = task;
            this.sendingBeginHistorical = sendingBeginHistorical;
        }

        @Override
        public void onSyncBegin() {

        }

        @Override
        public void onSyncEnd(boolean finishedWithNoErrors, SyncResult result, boolean hasSyncLogFileAvailable) {
            final SyncCompletionRunnable r = new SyncCompletionRunnable(this, finishedWithNoErrors, result);
            // The outcome is handled through the outer action's runAndCheckResult rather than
            // directly inside this callback.
            getActionExecuteTask().runAndCheckResult(r);
        }

        @Override
        public ActionBehavior getActionBehavior() {
            return null;
        }

        @Override
        public String getDataOnlineQuery() {
            return null;
        }

        private ActionExecuteTask getActionExecuteTask() {
            return ActionExecuteTask.this;
        }

    }

    /**
     * Being static, it reaches the outer action only through the listener's getActionExecuteTask.
     */
    private static final class SyncCompletionRunnable implements Runnable {
        private final boolean finishedWithNoErrors;
        private final SyncCompletionListener syncCompletionListener;
        private final SyncResult result;

        public SyncCompletionRunnable(SyncCompletionListener syncCompletionListener, boolean finishedWithNoErrors, SyncResult result) {
            this.syncCompletionListener = syncCompletionListener;
            this.finishedWithNoErrors = finishedWithNoErrors;
            this.result = result;
        }

        @Override
        public void run() {
            ActionExecuteTask seTaskAction = syncCompletionListener.getActionExecuteTask();
            Task taskToExecute = syncCompletionListener.task;
            // A task missing from the database after the sync counts as canceled: the message is
            // shown with the task list as the follow-up action, and the action rolls back.
            if (seTaskAction.taskWasCanceled(taskToExecute)) {
                ActionShowTasks actionShow = new ActionShowTasks(seTaskAction.getActivity());
                seTaskAction.showMessage(LanguageService.getValue(seTaskAction.getActivity(),
                        "messages.taskWasCanceled"), actionShow);
                seTaskAction.rollbackAction();
            } else {
                // When the sync was sending the begin record, execution continues even if the sync
                // failed or reported a bad status; only the user-confirmed sync requires a clean
                // result.
                if (syncCompletionListener.sendingBeginHistorical) {
                    seTaskAction.reloadTaskFromDatabaseAndExecute(taskToExecute);
                } else {
                    if (this.finishedWithNoErrors && result.isStatusOk()) {
                        seTaskAction.reloadTaskFromDatabaseAndExecute(taskToExecute);
                    } else {
                        seTaskAction.rollbackAction();
                    }
                }
            }
        }
    }

    /**
     * Replaces the current task with the copy reloaded by ID, so any data changed by the sync is
     * used from here on.
     */
    private void reloadTaskFromDatabaseAndExecute(Task taskToExecute) {
        Task freshTaskFromDatabase = taskService.retrieveTaskWithLocal(taskToExecute.getId());
        TaskExecutionManager.getInstance().setCurrentTask(freshTaskFromDatabase);
        goToActivities(freshTaskFromDatabase);
    }

    private boolean taskWasCanceled(Task taskToExecute) {
        DataResult<Task> taskResult = taskService.retrieve(taskToExecute);
        List<Task> querytResult = taskResult.getQueryResult();
        // An empty query result, not an error flag, is what marks the task as canceled.
        return querytResult.size() == 0;
    }

    public void goToActivities(Task taskToExecute) {
        ActivityTaskService activityTaskService = new ActivityTaskService(getActivity());
        DataResult<ActivityTask> activitiesResult = activityTaskService.retrieveActivitiesFromTaskAndSetAsIncompletedIfNecessary(taskToExecute, TaskExecutionManager.getInstance());


        // A failed activity retrieval shows its message and rolls back, which also undoes the
        // begin record created in run.
        if (!activitiesResult.isOk()) {
            showMessage(activitiesResult.getMessage());
            rollbackAction();

        } else {
            List<ActivityTask> activities = activitiesResult.getQueryResult();

            switch (flow) {
                case BACK_FLOW: {
                    // In back flow, a task that auto-executes its first activity resets execution
                    // and returns to the task list; otherwise the activity list opens in
                    // going-back mode.
                    if (taskService.mustExecuteFirstActivityAutomaticallyForTask(taskToExecute)) {
                        backFlowWithOnlyOneActivityTask();
                    } else {
                        generalFlowWithManyActivitiesTask(activitiesResult);
                    }
                    break;
                }
                case FORWARD_FLOW: {
                    // Forward flow first requires the automatic date and time check to pass; if it
                    // fails, its message is set on the result and the action rolls back.
                    GeneralStatusMessageAndData generalStatus = phoneParametersService.automaticDateAndTimeSettingsValidation(true);
                    if (generalStatus.isOk()) {
                        if (taskService.mustExecuteFirstActivityAutomaticallyForTask(taskToExecute)) {
                            // Opens the first retrieved activity; get(0) throws if the list is
                            // empty.
                            forwardFlowWithOnlyOneActivityTask(activities);
                        } else if (activityToExecute != null) {
                            // The preselected activity is wrapped in a one-element list so that
                            // the same single-activity path handles it.
                            List<ActivityTask> fixedActivities = Arrays.asList(activityToExecute);
                            forwardFlowWithOnlyOneActivityTask(fixedActivities);
                        } else {
                            generalFlowWithManyActivitiesTask(activitiesResult);
                        }
                    } else {
                        getResult().setMessage(generalStatus.getMessage());
                        rollbackAction();
                    }

                    break;
                }
            }
        }
    }

    public void generalFlowWithManyActivitiesTask(DataResult<ActivityTask> activitiesResult) {
        ActionShowActivities action = new ActionShowActivities(getActivity(), TaskExecutionManager.getInstance().getCurrentActivityType(),
                flow == BACK_FLOW ? ActionShowActivities.MODE_GOING_BACK : ActionShowActivities.MODE_GOING_FORWARD, TaskExecutionManager.getInstance().getCurrentTask());
        getResult().setNextAction(action);
    }

    public void forwardFlowWithOnlyOneActivityTask(List<ActivityTask> activities) {
        ActionSelectActivityTask actionSelectActivityTask = new ActionSelectActivityTask(getActivity(), activities.get(0));
        executeProxyAction(actionSelectActivityTask);
    }

    private void backFlowWithOnlyOneActivityTask() {
        // Clears the execution state before returning to the task list.
        TaskExecutionManager.resetExecution();
        ActionShowTasks showTaskAction = new ActionShowTasks(getActivity());
        executeNewAction(showTaskAction);
    }

    public void setActivityToExecute(ActivityTask activityToExecute) {
        this.activityToExecute = activityToExecute;
    }
}
