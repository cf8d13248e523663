/*
 * Runs a fixed chain of checks before a task's activities can be opened, and stops at the first
 * check that fails by leaving a message or a next action on the inherited ActionResult. In
 * doAction the order is: mandatory version update, the limit on stored historical records,
 * historical records waiting for mandatory sync, loading the task locally, simultaneous or
 * incomplete task, then priority and start time, then a mandatory side-menu activity. When every
 * check passes, showActivitiesTask resets and reloads the TaskExecutionManager storable, loads the
 * task into it and chains ActionShowActivities. Confirmation messages from the simultaneous or
 * incomplete check can reach the same method through their dismiss callback. The three setters
 * must be called before doAction, because that is where their values are read.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.CheckThirdPartyTokenExpiration;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskIncompleteOrExecuteTaskSimultaneousValidator;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.VersionService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.view.larepublica.expanableTaskSection.TaskListState;

import kotlin.Pair;

public class ActionValidationsBeforeSelectTask extends LinkedAction {
    private final ActivityTaskService activityTaskService;
    private final ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;
    private final TaskService taskService;
    private final VersionService versionService;
    private final ActivityType activityType;
    private final int mode;
    private final long taskId;
    private final SystemParameters systemParameters;
    /**
     * Stays 0 unless setTaskListGlobalSelectedPosition is called before doAction copies it into
     * TaskListState.
     */
    private int taskListGlobalSelectedPosition;
    private boolean mustExecuteSendWhatsAppActivityTask;
    /**
     * Both WhatsApp fields are only forwarded to ActionShowActivities; they are not used by any
     * check here.
     */
    private ActivityTask selectedWhatsAppActivityTask;

    public ActionValidationsBeforeSelectTask(Activity activity, ActivityType activityType, int mode, long taskId) {
        super(activity);
        // Adds the token-expiration check to the inherited constraint list, which callers read
        // through getConstraints.
        addConstraint(new CheckThirdPartyTokenExpiration());
        activityTaskService = new ActivityTaskService(getActivity());
        taskService = new TaskService(getActivity());
        versionService = new VersionService(getActivity());
        // Parameters are read once here; the version check and the historical limit both use this
        // copy.
        systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
        activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(getActivity());

        this.activityType = activityType;
        this.mode = mode;
        this.taskId = taskId;
    }

    /**
     * Returns true only when both validator calls return an empty message. The incomplete check
     * runs only if the simultaneous check passes. Otherwise it sets a confirmation message, and
     * confirming it opens the task in the pair's second element rather than the one passed in.
     */
    private boolean doSimultaneousOrIncompleteTaskValidation(Task task) {
        TaskIncompleteOrExecuteTaskSimultaneousValidator taskIncompleteOrExecuteTaskSimultaneousValidator = new TaskIncompleteOrExecuteTaskSimultaneousValidator(getActivity(), task);


        Pair<String, Task> resultValidation = taskIncompleteOrExecuteTaskSimultaneousValidator.validateIfExecuteSimultaneousTask();
        if (resultValidation.getFirst().isEmpty()) {
            resultValidation = taskIncompleteOrExecuteTaskSimultaneousValidator.validateIfIncompleteTask();
            if (resultValidation.getFirst().isEmpty())
                return true;
            else
                setSimultaneousOrIncompleteTaskMessageConfirmation(resultValidation);
        } else
            setSimultaneousOrIncompleteTaskMessageConfirmation(resultValidation);


        return false;
    }

    /**
     * Can return null when the task is not found. The activity type id is stamped only when both
     * the task and activityType are non-null.
     */
    private Task getTaskWithLocal(long taskId) {
        Task task = taskService.retrieveTaskWithLocal(taskId);
        if (activityType != null && task != null)
            task.setActivityTypeId(activityType.getId());
        return task;
    }

    /**
     * Returns false when the stored count is at or above the configured limit. In that case the
     * message's callback chains a manual sync.
     */
    private boolean hasNoMaxNumberOfHistoricalForTaskExecution() {
        if (activityHistoricalReadyToBeSentService.thereAreEqualsOrMoreHistoricalThenLimitForTaskExecution(systemParameters.getMaxNumberOfActivityHistoricalForTaskExecution())) {
            getResult().setMessage(LanguageService.getValue(getActivity(), "message.maximumNumberOfHistoricalReached"), this::invokeMaxHistoricalCallback);
            return false;
        }
        return true;
    }

    /**
     * The confirmation value is ignored, so dismissing the message either way leads to
     * ActionManualSync.
     */
    private void invokeMaxHistoricalCallback(boolean confirmation) {
        runAndCheckResult(new Runnable() {
            @Override
            public void run() {
                getResult()
                        .setNextAction(new ActionManualSync(getActivity(), true));
            }
        });
    }

    private void setSimultaneousOrIncompleteTaskMessageConfirmation(Pair<String, Task> resultValidation) {
        getResult().setMessage(getActionMessageByValidateTask(resultValidation.getFirst(), resultValidation.getSecond()));
    }

    private void setTaskAndTaskTypeOnTaskExecutionManager(Task task) {
        taskService.setTaskAndTaskTypeOnTaskExecutionManager(task);
    }

    /**
     * The storable is cleared and then reloaded before the task is set. The task handed to
     * ActionShowActivities is read back from the manager after
     * setTaskAndTaskTypeOnTaskExecutionManager has stored it.
     */
    private void showActivitiesTask(final Task taskToShow) {
        TaskExecutionManager.getInstance().getTaskExecutionManagerStorableService().clearTaskExecutionManagerStorableInstanceToUseOnSaveOrRestoreUmovContext();
        TaskExecutionManager.getInstance().getTaskExecutionManagerStorableService().loadTaskExecutionManagerStorable();

        setTaskAndTaskTypeOnTaskExecutionManager(taskToShow);

        ActionShowActivities actionShowActivities = new ActionShowActivities(getActivity(), activityType, mode, TaskExecutionManager.getInstance().getCurrentTask());
        actionShowActivities.setMustExecuteSendWhatsAppActivityTask(mustExecuteSendWhatsAppActivityTask);
        actionShowActivities.setSelectedWhatsAppActivityTask(selectedWhatsAppActivityTask);

        getResult()
                .setNextAction(actionShowActivities);
    }

    /**
     * Returns true when nothing is waiting, so the caller continues. It returns false after
     * setting the sync-required message.
     */
    private boolean thereAreHistoricalWaitingForMandatorySyncValidation() {
        if (activityHistoricalReadyToBeSentService.thereAreHistoricalWaitingForMandatorySync()) {
            getResult().setMessage(LanguageService.getValue(getActivity(), "message.mustSyncActivityWaitingOnlineValidation"));

            return false;
        }
        return true;
    }

    /**
     * Passes activityType along with the task. A failed status copies the service's message onto
     * the result.
     */
    private boolean validateTaskPriorityAndDateTimeStartExecution(Task task) {
        ValidationResult validationResult = taskService.validateTaskPriorityAndDateTimeStartExecution(task, activityType);
        if (validationResult.getStatus())
            return true;
        else {
            getResult().setMessage(validationResult.getMessage());
            return false;
        }
    }

    @Override
    public void doAction() {
        // Records the selected list position before any check runs, so the position is stored even
        // when a check stops the chain.
        TaskListState taskListState = new TaskListState(getActivity());
        taskListState.setTaskListGlobalSelectedPosition(taskListGlobalSelectedPosition);


        // Verify mandatory update version
        if (versionService.currentVersionIsMinorThanMinimalVersion()) {
            // An update is forced only when the version is below the minimum and the parameter
            // makes the update mandatory. A version below the minimum without that flag continues
            // to the other checks.
            if (systemParameters.isMandatoryUpdateVersion()) {
                getResult().setNextAction(new ActionManageUpdateVersion(getActivity(), false));

                return;
            }
        }


        // Verify exceeded maximum number of historical for task execution
        if (hasNoMaxNumberOfHistoricalForTaskExecution()) {
            // Verify historical waiting for mandatory sync
            if (!thereAreHistoricalWaitingForMandatorySyncValidation())
                return;


            Task task = getTaskWithLocal(taskId);
            // A task that cannot be loaded locally leads to a manual sync with false, instead of
            // an error message.
            if (task == null) {
                getResult().setNextAction(new ActionManualSync(getActivity(), false));

                return;
            }


            // Verify simultaneous or incomplete task
            if (!doSimultaneousOrIncompleteTaskValidation(task))
                return;


            // Verify Task priority and datetime start
            if (!validateTaskPriorityAndDateTimeStartExecution(task))
                return;


            // Verify mandatory side menu activity as first execution
            ActivityTask mandatorySideMenuActivityTask = activityTaskService.retrieveMandatorySideMenuActivityTask();
            // With no mandatory side-menu activity configured, the task opens directly.
            if (mandatorySideMenuActivityTask == null) {
                showActivitiesTask(task);

                return;
            } else {
                AgentService agentService = new AgentService(getActivity());
                // The mandatory side-menu activity is forced only for an agent who has not
                // executed any activity yet.
                if (agentService.currentAgentHasExecutedSomeActivity()) {
                    showActivitiesTask(task);

                    return;
                } else {
                    getResult().setNextAction(new ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask(getActivity(), mandatorySideMenuActivityTask.getId()));

                    return;
                }
            }
        }
    }

    /**
     * Declining does nothing. Confirming reloads the task by id through getTaskWithLocal, so the
     * activity type id is applied before it is shown.
     */
    public ActionMessage getActionMessageByValidateTask(String message, Task taskToShow) {
        return new ActionMessage("", message, ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
            @Override
            public void onMessageDismissed(boolean confirmation) {
                if (confirmation) {
                    final Task taskWithLocal = getTaskWithLocal(taskToShow.getId());
                    showActivitiesTask(taskWithLocal);
                }
            }
        });
    }

    @Override
    public void saveStateForRestore() {

    }

    public void setMustExecuteSendWhatsAppActivityTask(boolean mustExecuteSendWhatsAppActivityTask) {
        this.mustExecuteSendWhatsAppActivityTask = mustExecuteSendWhatsAppActivityTask;
    }

    public void setSelectedWhatsAppActivityTask(ActivityTask selectedWhatsAppActivityTask) {
        this.selectedWhatsAppActivityTask = selectedWhatsAppActivityTask;
    }

    public void setTaskListGlobalSelectedPosition(int taskListGlobalSelectedPosition) {
        this.taskListGlobalSelectedPosition = taskListGlobalSelectedPosition;
    }

    @Override
    public void undoAction() {

    }
}
