/*
 * Finishes the current activity task after confirmation and can extend that finish to other tasks
 * grouped with it (batch execution). doAction reads the current task, activity type, activity task
 * and historical from the TaskExecutionManager singleton and loads the batch candidates. It then
 * either shows a checkbox dialog, whose callback keeps only the checked tasks, or goes straight to
 * finalizeProcess. finalizeProcess updates media counts and traveled distance, then in one
 * database transaction copies the historical onto each batch task, moves the historicals to
 * ready-to-be-sent, runs flows, structural functions and retroalimentations, and updates each
 * task's status. On success it chains ActionExecuteEcaAfterFinalizeActivity; on error it shows a
 * message that leads back to ActionShowTasks.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.ActivityTasksAndSectionsHiddenByValidationExpression;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskBatchExecutionService;
import com.cyvavik.umovandroid.service.ActivityTaskCycleExecutionHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FlowFinalizeByExecutionTypeByExpression;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.RealimentationService;
import com.cyvavik.umovandroid.service.RetroalimentationRollbackService;
import com.cyvavik.umovandroid.service.SuspendedActivityAndTaskService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskExecutionHistoricalService;
import com.cyvavik.umovandroid.service.TaskExecutionManagerStorableService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.TimeWorkIntervalsService;
import com.cyvavik.umovandroid.service.TraveledDistanceService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.service.retroalimentation.RetroalimentationService;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActionFinalizeActivityTask5PostConfirmation extends LinkedAction {
    private Task currentTask;
    private ActivityType currentActivityType;
    private ActivityTask currentActivityTask;
    /**
     * Null until loadTasksForBatchExecution finds a grouping. After the dialog it holds only the
     * checked tasks, in checkbox order, so child i of the container matches element i - 1.
     */
    private List<Task> tasksOnBatchExecution;
    private ActivityHistorical currentActivityHistorical;
    /**
     * Current historical at index 0, followed by the copies made for the batch tasks.
     */
    private List<ActivityHistorical> allRunningActivityHistoricals;
    /**
     * Current task at index 0, then the batch tasks. Used to match each historical back to its
     * task by id.
     */
    private List<Task> allRunningTasks;
    private WhatsAppMessageData whatsAppMessageData;
    /**
     * Set to true when the transaction starts and cleared only by onError. It decides whether
     * finalizeProcess chains the next action.
     */
    private boolean finalizeProcessSuccess;
    /**
     * Starts as a failure result and is overwritten on every pass of processWithBatchExecution, so
     * it ends up holding the result for the last historical processed.
     */
    private DataResult<Task> finishResult = new DataResult<Task>(false, "unexpected error", null);
    private final TaskService taskService;
    private final ActivityTaskService activityTaskService;
    private final TaskActivityTaskRelationshipService taskActivityTaskRelationshipService;
    private final AudioPlayerAndRecorderService audioPlayerAndRecorderService;
    private final SystemParameters systemParameters;
    private final ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;
    private final MediaHistoricalService mediaHistoricalService;
    private final ActivityHistoricalService activityHistoricalService;
    private final TimeWorkIntervalsService timeWorkIntervalsService;
    private final ActivityTaskBatchExecutionService activityTaskBatchExecutionService;
    private final GeoPositionHistoricalService geoPositionHistoricalService;
    private final FieldHistoricalService fieldHistoricalService;
    private final TaskExecutionHistoricalService taskExecutionHistoricalService;
    private final ActivityTaskCycleExecutionHistoricalService activityTaskCycleExecutionHistoricalService;
    private final AgentService agentService;

    /**
     * Kept so the dialog callback can read the checkbox states later. It is assigned only when the
     * dialog asks for its custom view.
     */
    private View viewFromTasksOnBatchExecution;

    public ActionFinalizeActivityTask5PostConfirmation(Activity activity) {
        super(activity, true);

        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(this.getActivity()));

        this.taskService = new TaskService(activity);
        this.activityTaskService = new ActivityTaskService(activity);
        this.taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(activity);

        this.audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(this.getActivity());
        // Read once at construction and later used for the base URL of the public link.
        this.systemParameters = new SystemParametersService(this.getActivity()).getSystemParameters();
        this.activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(activity);
        this.mediaHistoricalService = new MediaHistoricalService(activity);
        this.activityHistoricalService = new ActivityHistoricalService(this.getActivity());
        this.timeWorkIntervalsService = new TimeWorkIntervalsService(this.getActivity());
        this.activityTaskBatchExecutionService = new ActivityTaskBatchExecutionService(this.getActivity());
        this.geoPositionHistoricalService = new GeoPositionHistoricalService(this.getActivity());
        this.fieldHistoricalService = new FieldHistoricalService(this.getActivity());
        this.taskExecutionHistoricalService = new TaskExecutionHistoricalService(this.getActivity());
        this.activityTaskCycleExecutionHistoricalService = new ActivityTaskCycleExecutionHistoricalService(this.getActivity());
        this.agentService = new AgentService(this.getActivity());
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void doAction() {
        // Clears the field counters and components before the current execution state is read.
        TaskExecutionManager.getInstance().clearCurrentFieldsCountAndComponents();

        this.currentTask = TaskExecutionManager.getInstance().getCurrentTask();
        this.currentActivityType = TaskExecutionManager.getInstance().getCurrentActivityType();
        this.currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
        this.currentActivityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();

        // Must run before mustShowBatchExecutionTaskList, which reads the size of the list loaded
        // here.
        loadTasksForBatchExecution();

        if(mustShowBatchExecutionTaskList())
            showBatchExecutionTaskList();
        else
            finalizeProcess();
    }

    @Override
    public void undoAction() {
    }

    private void loadTasksForBatchExecution() {
        if (this.activityTaskBatchExecutionService.mustLoadTasksForBatchExecution(this.currentTask, this.currentActivityTask))
            this.tasksOnBatchExecution = this.activityTaskBatchExecutionService.getTasksWithSameGrouping(this.currentTask, this.currentActivityTask.getId());
    }

    private boolean mustShowBatchExecutionTaskList() {
        // The size check is reached only when the service's first check passes, and it relies on
        // loadTasksForBatchExecution having filled the list in that case.
        return this.activityTaskBatchExecutionService.mustShowBatchExecutionMessageOnSelectOrFinishActivityTask(this.currentTask, this.currentActivityTask) && tasksOnBatchExecution.size() > 0;
    }

    private void showBatchExecutionTaskList() {
        // The message text is empty because the custom view carries the content. The callback does
        // not read isConfirm; it always goes on to filter the selection and finalize.
        this.getResult().setMessage("", isConfirm -> {
            loadSelectedTasksForBatchExecutionAndFinalizeProcess();
        }, new CustomViewOnMessageDialogInterface() {
            @Override
            public View getCustomView() {
                // Stored so that loadSelectedTasksForBatchExecutionAndFinalizeProcess can find the
                // checkboxes afterwards.
                viewFromTasksOnBatchExecution = getViewFromTasksOnBatchExecution(tasksOnBatchExecution);
                return viewFromTasksOnBatchExecution;
            }
        });
    }

    private View getViewFromTasksOnBatchExecution(List<Task> tasksOnBatchExecution) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layoutView = inflater.inflate(R.layout.tasks_on_batch_execution, null);

        TextView batchExecutionTasksMessage = layoutView.findViewById(R.id.batchExecutionTasksMessage);
        TextView tasksSelectedCounter = layoutView.findViewById(R.id.tasksSelectedCounter);

        batchExecutionTasksMessage.setText(LanguageService.getValue(getActivity(), "message.batchExecutionOnFinishingActivityTask"));
        // Starts at size + 1 because the current task always counts and every batch checkbox
        // starts checked. For example, 3 grouped tasks show 4.
        tasksSelectedCounter.setText(LanguageService.getValue(getActivity(), "message.selectedBatchExecutionTasksCounter") + ": " +
                ((tasksOnBatchExecution.size() + 1)));

        LinearLayoutCompat tasksContainer = layoutView.findViewById(R.id.tasksContainer);

        FeatureToggle featureToggle = new FeatureToggleService(getActivity()).getFeatureToggle();

        List<CheckBox> checkBoxesFromTasks = new ArrayList<>(tasksOnBatchExecution.size());

        // Child index 0 is the current task's checkbox. It is checked but disabled, so the current
        // task cannot be left out.
        createTaskBatchExecutionCheckBox(inflater, tasksContainer, 0, featureToggle, this.currentTask, false);

        int index = 0;

        for (Task task : tasksOnBatchExecution) {
            // Ids run 1..n, in step with each checkbox's position in the container.
            ++index;

            CheckBox checkBoxFromTask = createTaskBatchExecutionCheckBox(inflater, tasksContainer, index, featureToggle, task, true);
            checkBoxesFromTasks.add(checkBoxFromTask);

            // On each click, recounts every checked batch checkbox and adds 1 for the current
            // task, so 2 of 3 checked shows 3. The text is rewritten inside the loop, and the last
            // write holds the full count.
            checkBoxFromTask.setOnClickListener(view -> {
                int tasksSelectedCount = 0;

                for (CheckBox checkBox : checkBoxesFromTasks) {
                    if (checkBox.isChecked())
                        ++tasksSelectedCount;

                    tasksSelectedCounter.setText(LanguageService.getValue(getActivity(), "message.selectedBatchExecutionTasksCounter") + ": " +
                            (tasksSelectedCount + 1));
                }
            });
        }

        return layoutView;
    }

    private CheckBox createTaskBatchExecutionCheckBox(LayoutInflater inflater, LinearLayoutCompat tasksContainer,
                                                      int id, FeatureToggle featureToggle,
                                                      Task taskFromCheckBox, boolean currentTaskEnabled) {
        // Despite its name, the last parameter sets whether the checkbox is enabled: false for the
        // current task, true for batch tasks.
        CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.simple_checkbox, null);
        checkBox.setEnabled(currentTaskEnabled);
        checkBox.setId(id);

        addTaskDescriptionOnCheckBox(featureToggle, checkBox, taskFromCheckBox);
        // Every checkbox starts checked, which matches the initial counter of size + 1.
        checkBox.setChecked(true);

        tasksContainer.addView(checkBox);

        return checkBox;
    }

    private void addTaskDescriptionOnCheckBox(FeatureToggle featureToggle, CheckBox checkBox, Task task) {
        // The feature toggle chooses whether the label shows the task observation or the task
        // description.
        if (featureToggle.isEnableTaskObsAsDescriptionOnBatchExecutionList())
            checkBox.setText(task.getObservation());
        else
            checkBox.setText(task.getDescription());
    }

    private void loadSelectedTasksForBatchExecutionAndFinalizeProcess() {
        List<Task> selectedTasksForBatchExecution = new ArrayList<>();

        // Requires the dialog's custom view to have been built; otherwise the stored view is null.
        LinearLayoutCompat tasksContainer = this.viewFromTasksOnBatchExecution.findViewById(R.id.tasksContainer);

        int listSize = tasksContainer.getChildCount();

        /*i = 1 because the first checkbox belongs to the current task*/
        for (int i = 1; i < listSize; ++i) {
            CheckBox checkBoxFromTask = (CheckBox) tasksContainer.getChildAt(i);

            if (checkBoxFromTask.isChecked()) {
                // Child i maps to the task at i - 1. For example, a checked child 2 selects
                // tasksOnBatchExecution[1].
                selectedTasksForBatchExecution.add(this.tasksOnBatchExecution.get(i - 1));
            }
        }

        // From here on, unchecked tasks get no copied historicals and are not part of
        // allRunningTasks. An empty selection makes the finish behave as a single-task finish.
        this.tasksOnBatchExecution = selectedTasksForBatchExecution;

        finalizeProcess();
    }

    /**
     * Used as the error message callback. Whatever the answer, it sets ActionShowTasks as the next
     * action.
     */
    private void navigateToShowTasks(boolean isConfirm) {
        this.getResult().setNextAction(new ActionShowTasks(this.getActivity()));
    }

    private void executeFlowFinalizeByExecutionTypeByExpression() {
        // Runs the expression-driven finalize flow for the current activity task against the
        // shared execution manager.
        new FlowFinalizeByExecutionTypeByExpression(this.getActivity(), this.currentActivityTask, TaskExecutionManager.getInstance()).executeFlow();
    }

    private void executeRetroalimentationsOnFinalizeActivityTask() {
        new RetroalimentationService(this.getActivity()).executeRetroalimentations(
                currentActivityTask, currentActivityHistorical, 1, TaskExecutionManager.getInstance());

        // After the retroalimentations run, removes the rollback entries kept for the current
        // historical id.
        new RetroalimentationRollbackService(this.getActivity()).deleteByActivityHistorical(this.currentActivityHistorical.getId());
    }

    /**
     * The media count, distance, sum of distances and cycle historical steps run before the
     * database transaction is opened.
     */
    private void finalizeProcess() {
        //Update total medias for activity historical on finalize
        this.updateTotalMediasOnActivityHistorical(this.currentActivityHistorical);

        this.processAndUpdateGeopositionHistoricalOnTraveledDistance();

        this.timeWorkIntervalsService.loadSumOfDistancesFromTask(this.currentTask.getId());

        activityTaskCycleExecutionHistoricalService.createActivityTaskCycleHistorical(this.taskActivityTaskRelationshipService, this.currentTask,
                currentActivityTask, currentActivityHistorical, agentService.getCurrentAgent());

        DataBaseManager dbm = DataBaseManager.getInstance(this.getActivity());

        try {
            // Set to true up front; only onError turns it false.
            finalizeProcessSuccess = true;
            dbm.beginDatabaseTransaction();

            // Also loads locations onto the batch tasks. It runs before the historical copies so
            // that allRunningTasks is ready when processWithBatchExecution matches tasks to
            // historicals.
            loadAllRunningTasks();

            loadAllRunningActivityHistoricals();

            // A false return skips all remaining work, goes through onError, and leaves the
            // transaction without its success mark.
            if (activityHistoricalReadyToBeSentService.moveDataHistoricalToReadyToBeSentAndCompleteOthersHistoricalTypes(allRunningActivityHistoricals)) {
                try {
                    //Executa flow de regras da etapa após a finalização da tarefa
                    executeFlowFinalizeByExecutionTypeByExpression();

                    //EXECUTE OTHERS ACTION OF FINAIZE
                    othersFinalizeProcess();

                    //EXECUTE WITH BATCH EXECUTION
                    processWithBatchExecution();

                    // Reached only if the flow, othersFinalizeProcess and the batch processing all
                    // complete. Any exception is recorded to Crashlytics and handled by onError
                    // instead, so the transaction ends without being marked successful.
                    dbm.setTransactionSuccessful();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);

                    onError();
                }
            } else
                onError();
        } finally {
            // Ends the transaction even when an exception escapes the inner catch, for example one
            // thrown while loading or copying historicals.
            dbm.endDataBaseTransaction();
        }

        // The post-finalize steps and the chained action run only when no error path cleared the
        // flag.
        if (finalizeProcessSuccess) {
            // set task execution manager as finalized
            new TaskExecutionManagerStorableService(this.getActivity()).setActivityTaskAsFinalized();

            setMandatoryAsFirstExecutionSideMenuActivityTaskAsExecuted();

            ActivityTasksAndSectionsHiddenByValidationExpression.clearInstance();

            // Stop activity audio record
            this.audioPlayerAndRecorderService.onlyStopActivityTaskAudioRecordService();

            // Passes on the last task result and every running historical, current one first,
            // together with the WhatsApp data and public link gathered during finalization.
            ActionExecuteEcaAfterFinalizeActivity actionExecuteEcaAfterFinalizeActivity = new ActionExecuteEcaAfterFinalizeActivity(
                    getActivity(), finishResult, this.allRunningActivityHistoricals);
            actionExecuteEcaAfterFinalizeActivity.setWhatsAppMessageData(this.whatsAppMessageData);
            actionExecuteEcaAfterFinalizeActivity.setPublicLinkUrlFromTask(this.getPublicLinkUrlFromTask());
            this.getResult().setNextAction(actionExecuteEcaAfterFinalizeActivity);
        }
    }

    private void loadAllRunningActivityHistoricals() {
        // The copies are created in the database here, inside the transaction opened by
        // finalizeProcess.
        this.allRunningActivityHistoricals = this.copyHistoricalsToTasksOnBatchExecution();

        addMainActivityHistoricalOnList(this.allRunningActivityHistoricals);
    }

    private void addMainActivityHistoricalOnList(List<ActivityHistorical> allRunningActivityHistoricals) {
        // Both branches leave the current historical at index 0.
        if (allRunningActivityHistoricals.isEmpty()) {
            allRunningActivityHistoricals.add(this.currentActivityHistorical);
            return;
        }

        allRunningActivityHistoricals.add(0, this.currentActivityHistorical);
    }

    private List<ActivityHistorical> copyHistoricalsToTasksOnBatchExecution() {
        List<ActivityHistorical> copiedActivitiesHistoricalsForBatchExecutionTasks = new ArrayList<>();

        // With no batch tasks nothing is copied and an empty list is returned.
        if (this.tasksOnBatchExecution != null && tasksOnBatchExecution.size() > 0) {
            // Order matters: the activity historical copy fills the copied list, which the field,
            // geoposition and cycle copies then read.
            this.taskExecutionHistoricalService.createTaskBatchExecutionBeginHistoricals(this.tasksOnBatchExecution);
            this.activityHistoricalService.copyTasksBatchExecution(this.currentActivityHistorical, this.tasksOnBatchExecution, copiedActivitiesHistoricalsForBatchExecutionTasks);
            this.fieldHistoricalService.copyTasksBatchExecution(this.currentActivityHistorical, copiedActivitiesHistoricalsForBatchExecutionTasks);
            this.geoPositionHistoricalService.copyTasksBatchExecution(this.currentActivityHistorical, copiedActivitiesHistoricalsForBatchExecutionTasks);
            this.activityTaskCycleExecutionHistoricalService.copyTasksBatchExecution(copiedActivitiesHistoricalsForBatchExecutionTasks, taskActivityTaskRelationshipService, agentService.getCurrentAgent());
        }

        return copiedActivitiesHistoricalsForBatchExecutionTasks;
    }

    private void loadAllRunningTasks() {
        this.allRunningTasks = new ArrayList<>();

        loadLocationOnTasksOnBatchExecution();

        if (this.tasksOnBatchExecution == null || this.tasksOnBatchExecution.size() == 0)
            this.allRunningTasks.add(this.currentTask);
        else {
            this.allRunningTasks.addAll(this.tasksOnBatchExecution);
            // Inserted after the batch tasks at index 0, so the current task comes first, matching
            // the order of the historicals.
            this.allRunningTasks.add(0, this.currentTask);
        }
    }

    private void loadLocationOnTasksOnBatchExecution() {
        if (this.tasksOnBatchExecution != null && this.tasksOnBatchExecution.size() > 0) {
            LocationService locationService = new LocationService(this.getActivity());

            for (Task task : this.tasksOnBatchExecution) {
                // Looks up the location by the task's central location id and takes the first
                // query result.
                task.setLocation((Location) locationService.retrieveByCentralId(task.getLocationId()).getFirstElementFromQueryResult());
            }
        }
    }

    private String getPublicLinkUrlFromTask() {
        // Returns a link only when the share data type is 3 and the task has a non-empty token.
        // The link is built from the historicals base URL, the task id and the token. Otherwise it
        // returns null.
        if (this.currentActivityTask.getShareDataType() == 3 && !TextUtils.isEmpty(this.currentTask.getTaskToken())) {
            return this.taskService.getPublicLinkUrlFromTask(this.systemParameters.getUrlBaseFromHistoricals(), this.currentTask.getId(),
                    this.currentTask.getTaskToken());
        }

        return null;
    }

    private void othersFinalizeProcess() {
        // Every step here acts on the current task, activity task and historical only. Batch tasks
        // are handled per historical in processWithBatchExecution.
        this.timeWorkIntervalsService.manageTimeWorkIntervals(TaskExecutionManager.getInstance());

        new ExecutionStateService(this.getActivity()).clearIncompleteActivityInformation();

        new SuspendedActivityAndTaskService(this.getActivity()).removeActivityAsSuspended(this.currentActivityTask, this.currentTask);

        executeStructuralFunctionsFromActivityTask(this.currentActivityTask, this.currentActivityHistorical, this.currentTask);

        executeRetroalimentationsOnFinalizeActivityTask();

        this.geoPositionHistoricalService.captureAfterActivityFinishForSomeMoreTime(currentTask, currentActivityHistorical, currentActivityTask);

        new RealimentationService(this.getActivity()).updateEntitiesByCollectedData(this.currentTask, this.currentActivityTask,
                this.currentActivityHistorical, TaskExecutionManager.getInstance());

        this.mediaHistoricalService.releasePhotosHistoricals();
    }

    private void executeStructuralFunctionsFromActivityTask(ActivityTask activityTask, ActivityHistorical activityHistorical,
                                                            Task task) {
        this.activityTaskService.executeCheckInStructuralFunctionFromActivityTask(activityTask, task);
        this.activityTaskService.executeSendSmsStructuralFunctionFromActivityTask(activityTask, activityHistorical);
        this.activityTaskService.updateAgentActiveToWorkOnExecuteStartOrEndWorkingJourneyFromStructuralFunction(activityTask, activityHistorical);
        this.activityTaskService.executePrintDPLStructuralFunctionFromActivityTask(activityTask, activityHistorical);
        // Kept for ActionExecuteEcaAfterFinalizeActivity, which receives it after a successful
        // finalize.
        this.whatsAppMessageData = this.activityTaskService.getWhatsAppMessageData(activityTask);
    }

    private void processWithBatchExecution() {
        // For each historical, finds its task by task id and recomputes hasMandatoryActivity from
        // the activity tasks still not finalized for that task. It saves the task, then runs the
        // after-execution update and the status management. Every historical is processed with the
        // current activity task.
        for (ActivityHistorical activityHistorical : this.allRunningActivityHistoricals) {
            Task task = getTaskFromRunningActivityHistorical(activityHistorical);
            List<Long> activityTasksNonFinalizedIds = this.taskActivityTaskRelationshipService
                    .retrieveNonFinalizedActivitiesIdsRelatedToTask(task);
            task.setHasMandatoryActivity(this.activityTaskService.thereIsMandatoryActivityForIds(activityTasksNonFinalizedIds));

            this.taskService.update(task);

            // Overwritten on every pass. When batch tasks exist, the final value belongs to the
            // last batch task, since the current task's historical is processed first.
            this.finishResult = this.taskService.afterExecuteActivityTask(task, this.currentActivityTask, activityHistorical,
                    TaskExecutionManager.getInstance());

            this.activityHistoricalReadyToBeSentService.manageTaskStatusAndActivityTaskStatusAndLogExecutionTypeOnActivityHistoric(task,
                    this.currentActivityTask, activityHistorical, TaskExecutionManager.getInstance());
        }
    }

    private Task getTaskFromRunningActivityHistorical(ActivityHistorical activityHistorical) {
        for (Task task : allRunningTasks) {
            // Returns null when no running task has the historical's task id.
            if (task.getId() == activityHistorical.getTaskId())
                return task;
        }

        return null;
    }

    private void onError() {
        // Clearing the flag stops finalizeProcess from chaining the next action. The error message
        // then routes to ActionShowTasks through navigateToShowTasks.
        finalizeProcessSuccess = false;

        this.getResult().setMessage(
                this.getActivity().getResources().getString(
                        R.string.activityhistorical_transaction_error_message),
                this::navigateToShowTasks);
    }

    private void processAndUpdateGeopositionHistoricalOnTraveledDistance() {
        // Looked up by the historical's identifier. When no geoposition record exists, the
        // distance and the field update are both skipped.
        GeoPositionHistorical geoPositionHistorical = this.geoPositionHistoricalService.retrieveByIdentifier(
                this.currentActivityHistorical.getIdentifier());

        if (geoPositionHistorical != null) {
            TraveledDistanceService.getInstance(this.getActivity())
                    .onGetGeoCoordinatesFromActivityTaskOnFinishActivityTask(this.currentActivityType,
                            this.currentActivityTask, this.currentActivityHistorical, geoPositionHistorical);

            this.geoPositionHistoricalService.update(geoPositionHistorical);

            // When a value expression uses the checkout distance operand, the last execution
            // distance is written as a string into that field for the current historical.
            if (new ValueExpressionService(this.getActivity()).hasCheckoutDistanceOperand())
                this.fieldHistoricalService.updateValueOnFieldWithCheckoutDistanceOperandValueExpression(
                        String.valueOf(geoPositionHistorical.getDistanceLastExecution()), this.currentActivityHistorical.getId());
        }
    }

    private void setMandatoryAsFirstExecutionSideMenuActivityTaskAsExecuted() {
        // Applies only to side-menu activity tasks. Mandatory-as-first-execution sets a runtime
        // flag; otherwise, mandatory-on-first-action-of-day stores today's date in date-only ISO
        // format.
        if (currentActivityTask.isSideMenu()) {
            if (currentActivityTask.isSideMenuMandatoryAsFirstExecution()) {
                AppRuntime.getInstance().setMandatorySideMenuActivityTaskAsExecuted(true);
            } else if (currentActivityTask.isSideMenuMandatoryExecutionOnFirstActionOnDay()) {
                AppRuntime.getInstance().setDateLastExecutionActivityTaskSideMenuOnFirstOnDay(
                        new DateFormatter().parseDateToOnlyDateISOFormat(new Date()));
            }
        }
    }

    private void updateTotalMediasOnActivityHistorical(ActivityHistorical activityHistorical) {
        // Recounts the media for this historical and saves the count, before the finalize
        // transaction opens.
        activityHistorical.setMediaHistoricalCount(
                this.mediaHistoricalService.getTotalMediasFromActivityHistorical(activityHistorical.getId()));

        this.activityHistoricalService.update(activityHistorical);
    }
}
