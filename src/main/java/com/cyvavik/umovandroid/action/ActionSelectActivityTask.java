/*
 * Handles the user picking an activity for the current task. run first stops when the historicals
 * waiting to be sent have reached the system limit. It can then show a batch-execution message
 * that lists tasks grouped with the current one. Next it validates the activity through
 * ActivityTaskService and the suspended-activity check. On success it either routes to the
 * audio-recorder disclosure screen or stores the activity type and activity task in
 * TaskExecutionManager and fires the after-start ECA event; the ECA callbacks back up, restore and
 * continue into ActionExecuteActivityTask, while failures roll back with a plain, callback or
 * ask-mode message.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.CheckThirdPartyTokenExpiration;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.eca.business.EcaManager;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventAfterStartActivity;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityTaskBatchExecutionService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.SuspendedActivityAndTaskService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.ActivityLocationAudioRecorderOrBackgroundSyncDisclosure;

import java.util.List;
import java.util.Set;

/**
 * As an EcaFlowBehavior, this instance is passed to the after-start event in selectActivityTask,
 * and the callbacks below back up, roll back and continue the flow.
 */
public class ActionSelectActivityTask extends ActionBehavior implements EcaFlowBehavior {

    private final ActivityTask activityTask;
    /**
     * Set by doBackupOfPreviousState and written back by doRollback, so it stays null if
     * doRollback runs without a prior backup.
     */
    private ActivityTask backupOfCurrentActivityTask;
    private final ActivityTypeService activityTypeService;
    private final ActivityTaskBatchExecutionService activityTaskBatchExecutionService;
    /**
     * Filled only by loadTasksForBatchExecution when the service says the batch message applies,
     * and null otherwise.
     */
    private List<Task> tasksForBatchExecution;
    /**
     * Kept only when rollBack shows an ask-mode confirmation, so that onConfirmMessageYes can run
     * that result's yes action.
     */
    private ValidationResult validationResult;
    private final FeatureToggle featureToggle;
    private final ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;
    private final SystemParameters systemParameters;
    private final MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService;

    public ActionSelectActivityTask(Activity activity, ActivityTask activityTask) {
        super(activity, true);
        addConstraint(new CheckThirdPartyTokenExpiration());
        addConstraint(new DowntimeConstraint(getActivity()));
        this.activityTask = activityTask;
        // Feature toggles and system parameters are read once here, so later changes don't affect
        // this instance's message text or historical limit.
        featureToggle = new FeatureToggleService().getFeatureToggle();
        activityTypeService = new ActivityTypeService(getContext());
        activityTaskBatchExecutionService = new ActivityTaskBatchExecutionService(getContext());
        activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(getActivity());
        systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
        marshmallowOrHigherVersionDangerousPermissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity());
    }

    @Override
    public void run() {
        // The limit check comes first; when it fails it has already set a message on the result,
        // and no selection happens.
        boolean result = hasNoMaxNumberOfHistoricalForTaskExecution();
        if (result) {
            Task task = TaskExecutionManager.getInstance().getCurrentTask();
            // The grouped tasks must be loaded before mustShowBatchExecutionMessage, which reads
            // the list's size.
            loadTasksForBatchExecution(task);
            // With a batch list the selection is deferred: the message callback later reaches
            // selectActivityTask through selectTaskAfterBatchMessage.
            if (mustShowBatchExecutionMessage(task)) {
                showBatchExecutionMessage(task);
            } else {
                selectActivityTask(task);
            }
        }
    }

    private void addBatchExecutionMessageTaskDescription(StringBuilder message, Task task) {
        // The toggle decides whether each line of the batch list shows the task observation or its
        // description.
        if (featureToggle.isEnableTaskObsAsDescriptionOnBatchExecutionList()) {
            message.append(task.getObservation());
        } else {
            message.append(task.getDescription());
        }
    }

    private boolean hasNoMaxNumberOfHistoricalForTaskExecution() {
        int maxNumberOfHistoricalForTaskExecution = systemParameters.getMaxNumberOfActivityHistoricalForTaskExecution();
        // A true answer means the stored historicals already equal or exceed the limit. The result
        // then gets the limit message, whose callback leads to the task list, and the method
        // returns false.
        boolean canCreateMoreHistoricals = activityHistoricalReadyToBeSentService.thereAreEqualsOrMoreHistoricalThenLimitForTaskExecution(maxNumberOfHistoricalForTaskExecution);
        if (canCreateMoreHistoricals) {
            getResult().setMessage(LanguageService.getValue(getActivity(), "message.maximumNumberOfHistoricalReached"), this::showHistoricalLimitAction);
            return false;
        }
        return true;
    }

    private void showHistoricalLimitAction(boolean timeIsOut) {
        // timeIsOut is ignored, so the next action is the task list screen in every case.
        runAndCheckResult(() -> getResult().setNextAction(new ActionShowTasks(getActivity())));
    }

    /**
     * Adapts the message callback signature to selectActivityTask; timeIsOut doesn't change the
     * outcome.
     */
    private void selectTaskAfterBatchMessage(Task task, boolean timeIsOut) {
        selectActivityTask(task);
    }

    private void loadTasksForBatchExecution(Task task) {
        boolean mustShowBatchExecutionMessage = activityTaskBatchExecutionService.mustShowBatchExecutionMessageOnSelectOrFinishActivityTask(task, activityTask);
        if (mustShowBatchExecutionMessage) {
            tasksForBatchExecution = activityTaskBatchExecutionService.getTasksWithSameGrouping(task, activityTask.getId());
        }
    }

    private boolean mustShowBatchExecutionMessage(Task task) {
        boolean mustShowBatchExecutionMessage = activityTaskBatchExecutionService.mustShowBatchExecutionMessageOnSelectOrFinishActivityTask(task, activityTask);
        // Repeating the service check short-circuits before size() whenever the list was left
        // null; an empty grouping also falls through to direct selection.
        return mustShowBatchExecutionMessage && tasksForBatchExecution.size() > 0;
    }

    private void resetTimeWorkVariables() {
        // Runs only when the working-journey toggle is on and this activity controls journey
        // intervals.
        if (featureToggle.isEnableWorkingJourney()) {
            if (activityTask.isTimeWorkIntervalsJourneyControl()) {
                DateFormatter dateFormatter = new DateFormatter();
                final String today = dateFormatter.parseTodayAsISOFormat();

                AppRuntime appRuntime = AppRuntime.getInstance();
                String currentTimeWorkDateApp = appRuntime.getTimeWorkDate();

                // With no date held in AppRuntime, the agent's last situation date is reduced to
                // an ISO date and used instead. If that conversion throws, the value stays empty,
                // the comparison below sees a different day, and the variables are reset.
                if (TextUtils.isEmpty(currentTimeWorkDateApp)) {
                    //Usa a data da última situação do agente
                    try {
                        AgentService agentService = new AgentService(getContext());
                        currentTimeWorkDateApp = dateFormatter.parseDateToOnlyDateISOFormat(dateFormatter.convertStringDBFormatToDate(agentService.getCurrentAgent().getLastDateSituation(), true, false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // For example, a stored date from the previous day differs from today's ISO date
                // and triggers the reset, while an equal string keeps the counters.
                if (!today.equals(currentTimeWorkDateApp)) {
                    //reseta o valor das variaveis
                    appRuntime.resetTimeWorkVariables();
                }
            }
        }
    }

    /**
     * Chooses the message form from the validation result: callback mode attaches
     * ActionDownloadSendSMSService as the follow-up, and ask mode keeps the result and shows a
     * confirm dialog. A null result or any other mode shows a plain message, and rollbackAction
     * runs after the message in all three cases.
     */
    private void rollBack(String message, final ValidationResult validationResult) {
        if (validationResult != null && validationResult.isCallback()) {
            showMessage(message, new ActionDownloadSendSMSService(getActivity()));
        } else if (validationResult != null && validationResult.isAskMode()) {
            this.validationResult = validationResult;
            showConfirmMessage(message);
        } else {
            showMessage(message);
        }

        rollbackAction();
    }

    private void selectActivityTask(Task currentTask) {
        ActivityTaskService activityTaskService = new ActivityTaskService(getActivity());

        //responsável por verificar / zerar as variáveis que controlam a jornada de trabalho (tempo jornada)
        resetTimeWorkVariables();

        // This validation decides the main branch; its message is reused for the rollback, or
        // shown as a toast on success.
        ValidationResult resultToExecuteActivityAndTask = activityTaskService.canExecuteActivity(activityTask, currentTask, getActivity());
        if (resultToExecuteActivityAndTask.getStatus()) {
            boolean canExecuteActivityWithFinisherExecution = validateActivityWithFinisherExecutionWhenThereAreOthersActivitiesSuspendedForTheSameTask(activityTask, currentTask);
            if (canExecuteActivityWithFinisherExecution) {
                showMessageAsToastIfNeeded(resultToExecuteActivityAndTask);
                boolean mustShowAudioRecorderPermissionDisclosureBeforeStartActivityTask = marshmallowOrHigherVersionDangerousPermissionsService.mustShowAudioRecorderPermissionDisclosureBeforeStartActivityTask(activityTask);
                // When the disclosure screen is needed, the activity is not stored in
                // TaskExecutionManager and the ECA event is not fired; only the id saved in
                // AppRuntime keeps the selection.
                if (mustShowAudioRecorderPermissionDisclosureBeforeStartActivityTask) {
                    showAudioRecorderPermissionDisclosureScreen();
                } else {
                    // The type and activity task are set before the event so they are in place
                    // when the after-start processing runs with this object as its flow.
                    TaskExecutionManager.getInstance().setCurrentActivityType(activityTypeService.retrieveById(activityTask.getActivityTypeId()));
                    TaskExecutionManager.getInstance().setCurrentActivityTask(activityTask);
                    new EcaManager(getActivity()).run(new EcaPlatformEventAfterStartActivity(this), getActivity());
                }
            } else {
                String message = getActivity().getResources().getString(R.string.activityWithFinisherExecutionWhenThereAreOthersActivitiesSuspendedForTheSameTask);
                rollBack(message, resultToExecuteActivityAndTask);
            }
        } else {
            // Accelerated activities roll back with a null result, so they never get the callback
            // or ask mode and always see a plain message.
            if (activityTask.isAccelerated()) {
                acceleratedActivityRollBack(resultToExecuteActivityAndTask.getMessage());
            } else {
                rollBack(resultToExecuteActivityAndTask.getMessage(), resultToExecuteActivityAndTask);
            }
        }
    }

    private void showAudioRecorderPermissionDisclosureScreen() {
        // The selected id goes into AppRuntime because the intent carries only the mode extra.
        AppRuntime.getInstance().setSelectedActivityTaskIdBeforeAllowAudioRecorder(activityTask.getId());
        Intent audioRecorderPermissionDisclosureIntent = new Intent(getActivity(), ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.class);
        audioRecorderPermissionDisclosureIntent.putExtra(ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.MODE, ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.AUDIO_RECORDER_ON_START_ACTIVITY_TASK_MODE);
        getResult().setIntent(audioRecorderPermissionDisclosureIntent);
    }

    private void showBatchExecutionMessage(Task task) {
        StringBuilder message = new StringBuilder(LanguageService.getValue(getContext(), "message.batchExecutionOnSelectActivityTask"));
        message.append("\n\n");
        // The count adds one because the current task is listed first but is not in
        // tasksForBatchExecution; for example, two grouped tasks give a count of 3.
        message.append(LanguageService.getValue(getContext(), "message.batchExecutionTasksCounter") + ": " + (tasksForBatchExecution.size() + 1));
        message.append("\n\n");
        addBatchExecutionMessageTaskDescription(message, task);
        for (Task taskForBatchExecution : tasksForBatchExecution) {
            message.append("\n");
            addBatchExecutionMessageTaskDescription(message, taskForBatchExecution);
        }
        // The callback captures the current task, so selection later continues with that same task
        // whatever timeIsOut is.
        getResult().setMessage(message.toString(), timeIsOut -> selectTaskAfterBatchMessage(task, timeIsOut));
    }

    private void showMessageAsToastIfNeeded(final ValidationResult result) {
        // Nothing is shown when the message is empty or the result doesn't ask for a toast;
        // runOnUiThread lets this be called from a non-UI thread.
        if (TextUtils.isEmpty(result.getMessage()) || !result.isShowMessageAsToast()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Valida se ao executar uma atividade que é do tipo finalizar atividade, se há mais de uma atividade não finalizadora que esteja
     * suspensa para a tarefa. Em outro caso, idependentemente do papel da atividade, pode ser executado.
     */
    private boolean validateActivityWithFinisherExecutionWhenThereAreOthersActivitiesSuspendedForTheSameTask(ActivityTask activityTask, Task currentTask) {
        boolean canExecuteActivity = true;

        // Only execution type 1 is checked; any other type passes unconditionally.
        if (activityTask.getExecutionType() == 1) {
            SuspendedActivityAndTaskService suspendedActivityAndTaskService = new SuspendedActivityAndTaskService(getActivity());
            final Set<Long> suspendedActivitiesTaskIds = suspendedActivityAndTaskService.retrieveActivitiesTaskIdsByTask(currentTask);
            // Example with this activity id 5: suspended ids {} or {5} allow execution, while {7}
            // or {5, 7} block it, because any suspended activity other than this one refuses.
            if (!suspendedActivitiesTaskIds.isEmpty() && (suspendedActivitiesTaskIds.size() != 1 || !suspendedActivitiesTaskIds.contains(activityTask.getId()))) {
                canExecuteActivity = false;
            }
        }

        return canExecuteActivity;
    }

    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onConfirmMessageYes() {
        // Without a stored ask-mode result, the confirmation does nothing.
        if (validationResult == null)
            return;

        LinkedAction actionYesMode = validationResult.getAskModeYesAction();
        if (actionYesMode != null) {
            // The yes action runs synchronously on the calling thread.
            actionYesMode.executeOnCurrentThread();
        }
    }

    public void acceleratedActivityRollBack(String message) {
        rollBack(message, null);
    }

    @Override
    public void doActionFlow(Result result, boolean timeIsOut) {
        // The ECA result and timeIsOut are ignored; the flow always continues.
        flow();
    }

    @Override
    public void doBackupOfPreviousState() {
        // Captures whatever TaskExecutionManager currently holds, so doRollback can restore it
        // even after selectActivityTask replaced it.
        backupOfCurrentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
    }

    @Override
    public void doRollback() {
        TaskExecutionManager.getInstance().setCurrentActivityTask(backupOfCurrentActivityTask);
    }

    public void flow() {
        // ActionExecuteActivityTask runs as a proxy inside runAndCheckResult, after
        // selectActivityTask has stored this activity as the current one.
        runAndCheckResult(() -> executeProxyAction(new ActionExecuteActivityTask(getActivity())));
    }

    @Override
    public ActionBehavior getAction() {
        return this;
    }

    /**
     * Static entry point that reaches the private selectTaskAfterBatchMessage from outside the
     * instance.
     */
    public static void dispatchBatchMessageResult(ActionSelectActivityTask action, Task task, boolean timeIsOut) {
        action.selectTaskAfterBatchMessage(task, timeIsOut);
    }
}
