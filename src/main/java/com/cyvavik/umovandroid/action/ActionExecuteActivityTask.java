/*
 * Starts executing the current activity of the current task, working through the shared
 * TaskExecutionManager singleton. The constructor registers availability and downtime constraints,
 * plus a task-date constraint when a feature toggle is on. doAction runs the checks in order:
 * location services, the location-permission disclosure, the working-journey rule, and a blocked
 * activity historical. It then loads fields, reuses an existing activity historical or creates
 * one, loads sections, and runs pre-activity expressions. startExecution prepares the execution
 * state and chains ActionShowSections. undoAction relies on createdNewActivityHistorical to decide
 * between cancelling what was created and just clearing the execution state.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.constraint.ValidateTaskExecutionDateConstraint;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SuspendedActivityAndTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskExecutionHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SuspendedActivityAndTaskService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskExecutionHistoricalService;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.view.ActivityLocationAudioRecorderOrBackgroundSyncDisclosure;

import java.util.List;

public class ActionExecuteActivityTask extends LinkedAction {

    private final ActivityHistoricalService activityHistoricalService;

    /**
     * Copied into the result early in doAction, so setFinishActivity only has an effect when it is
     * called before doAction runs.
     */
    private boolean finishActivity = false;

    /**
     * Set only by a loadSections call that finds at least one section; startExecution reads it, so
     * it must run after such a call.
     */
    private DataResult<Section> sections;

    private final ActivityTaskService activityTaskService;

    private final SectionService sectionService;

    private final MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService;

    private final FieldHistoricalService fieldHistoricalService;

    private final FieldService fieldService;

    /**
     * Set only when createNewActivityHistorical succeeds; undoAction uses it to cancel that
     * historical instead of only clearing the execution state.
     */
    private boolean createdNewActivityHistorical = false;

    private final FeatureToggle featureToggle;

    public ActionExecuteActivityTask(Activity activity) {
        super(activity);

        addConstraint(new TaskAndActivityAvailabilityConstraint());

        addConstraint(new DowntimeConstraint(getActivity()));

        featureToggle = new FeatureToggleService(activity).getFeatureToggle();

        // The constraint gets the current task as it is at construction time, so the task must
        // already be current in TaskExecutionManager when this action is built.
        if (featureToggle.isMustValidateCurrentDateTimeIsBeforeTaskDateTime()) {
            addConstraint(new ValidateTaskExecutionDateConstraint(getActivity(), TaskExecutionManager.getInstance().getCurrentTask()));
        }

        activityHistoricalService = new ActivityHistoricalService(activity);

        activityTaskService = new ActivityTaskService(activity);

        sectionService = new SectionService(activity);

        marshmallowOrHigherVersionDangerousPermissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity());

        fieldHistoricalService = new FieldHistoricalService(activity);

        fieldService = new FieldService(activity);
    }

    @Override
    public void doAction() {

        ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();

        // When this is false, checkLocationServiceStatus has already put a message and undo on the
        // result.
        if (checkLocationServiceStatus(activityTask)) {

            // Returns with only an intent on the result and no undo, so the execution stops here
            // while the disclosure screen is shown.
            if (mustShowLocationPermissionDisclosure(activityTask)) {

                showLocationPermissionDisclosureScreen();

                return;
            }

            getResult().setFinishActivity(finishActivity);

            if (verifyWorkingJourneyFromStructuralFunction()) {

                Task task = TaskExecutionManager.getInstance().getCurrentTask();

                // A blocked historical loads the first matching historical and its field
                // historicals into the manager, then shows a message; none of the later loading or
                // historical creation runs.
                if (activityHistoricalService.isExistsActivityHistoricalBlocked(task.getId(), activityTask.getId())) {

                    ActivityHistorical activityHistorical = (ActivityHistorical) activityHistoricalService.retrieveByTaskAndActivityTask(task.getId(), activityTask.getId()).getQueryResult().get(0);

                    TaskExecutionManager.getInstance().setCurrentActivityHistorical(activityHistorical);

                    fieldHistoricalService.loadCurrentActivityFieldsHistorical(TaskExecutionManager.getInstance());

                    getResult().setMessage(new ActionMessage(null, getActivity().getResources().getString(R.string.messageActivityTaskBlocked), getActionMessageCallbackWhenActivityTaskBlocked(activityTask)));

                    return;
                }

                if (loadFields(activityTask)) {

                    // An existing historical is reused before sections are loaded; when none
                    // exists, sections are loaded first so that no historical is created for an
                    // activity without sections.
                    if (loadIncompleteOrSuspendedActivityHistoricalAndFieldHistoricalAndSectionFields(task, activityTask)) {

                        if (loadSections(activityTask)) {

                            executeActivityTask(task, activityTask);

                        } else {
                            getResult().setUndo(true);
                        }

                    } else {

                        if (loadSections(activityTask)) {

                            if (createNewActivityHistorical(task, activityTask)) {

                                executeActivityTask(task, activityTask);

                            } else {
                                getResult().setUndo(true);
                            }

                        } else {
                            getResult().setUndo(true);
                        }
                    }
                } else {
                    getResult().setUndo(true);
                }


            } else {

                // Reached only when verifyWorkingJourneyFromStructuralFunction returns false.
                getResult().setMessage(LanguageService.getValue(getActivity(), "general.mustStartJourney"));

                getResult().setUndo(true);
            }
        }

    }

    /**
     * Calls onActivityStarted before the expressions run, so it happens even if a flow-3
     * expression later denies the execution.
     */
    private void executeActivityTask(Task task, ActivityTask activityTask) {

        ActivityTaskService activityTaskService = new ActivityTaskService(getActivity());

        activityTaskService.onActivityStarted(task);

        executeExpressions(activityTask);
    }

    private void executeExpressions(ActivityTask activityTask) {

        ExpressionsController expressionsController = ExpressionsController.getInstance(getActivity());

        // The flow is computed from the activity's pre-activity expressions against the current
        // execution state in TaskExecutionManager.
        ExpressionsFlow flow = expressionsController.executePreActivityExpressions(activityTask.getId(), TaskExecutionManager.getInstance());

        // 1: proceed, 2: confirm with a message before proceeding, 3: deny with a message
        switch (flow.getFlow()) {

            // A flow value outside 1, 2 and 3 leaves the result without a next action or undo.
            case 1:
                startExecution();
                break;
            case 3:
                // Undo is set on dismissal whatever the answer, so a denied activity always rolls
                // back.
                getResult().setMessage(flow.getMessage(), new ActionMessage.ActionMessageCallback() {
                    @Override
                    public void onMessageDismissed(boolean yesWasAnswered) {
                        getResult().setUndo(true);
                    }
                }, flow.isShowMessageAsToast());
                break;
            case 2:

                // The execution starts on dismissal whatever yesWasAnswered holds.
                getResult().setMessage(flow.getMessage(), new ActionMessage.ActionMessageCallback() {
                    @Override
                    public void onMessageDismissed(boolean yesWasAnswered) {
                        startExecution();
                    }
                }, flow.isShowMessageAsToast());
                break;
        }
    }

    /**
     * Only a yes answer opens the sections in ActionShowSectionsAndConference; any other answer
     * leaves the result as it is.
     */
    private ActionMessage.ActionMessageCallback getActionMessageCallbackWhenActivityTaskBlocked(final ActivityTask activityTask) {

        return new ActionMessage.ActionMessageCallback() {
            @Override
            public void onMessageDismissed(boolean yesWasAnswered) {

                if (yesWasAnswered) {

                    DataResult<Section> result = sectionService.retrieveSectionsFromActivity(activityTask, TaskExecutionManager.getInstance());

                    getResult().setNextAction(new ActionShowSectionsAndConference(getActivity(), result.getQueryResult()));
                }
            }
        };
    }

    private boolean isStartJourney() {
        return TaskExecutionManager.getInstance().getCurrentActivityTask().isStartJourneyStructuralFunction();
    }

    private boolean isAgentActiveToWork() {
        return new AgentService(getActivity()).getCurrentAgent().isActiveToWork();
    }

    private boolean isValidateWorkingJourney() {
        return new SystemParametersService(getActivity()).getSystemParameters().isValidateUserDisponibility();
    }

    private boolean mustShowLocationPermissionDisclosure(ActivityTask activityTask) {
        return marshmallowOrHigherVersionDangerousPermissionsService.mustShowLocationPermissionDisclosureOnExecuteActivityTask(activityTask);
    }

    private void showLocationPermissionDisclosureScreen() {

        Intent intent = new Intent(getActivity(), ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.class);

        intent.putExtra(ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.MODE, ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.LOCATION_ON_EXECUTE_ACTIVITY_TASK_MODE);

        getResult().setIntent(intent);
    }


    /**
     * Returns false only when all of these hold: the working-journey toggle is off, the system
     * parameter requires validation, the agent is not active to work, and the activity does not
     * start the journey. For example, with the toggle off, validation on and an inactive agent, a
     * start-journey activity still passes.
     */
    private boolean verifyWorkingJourneyFromStructuralFunction() {

        if (!featureToggle.isEnableWorkingJourney()) {
            if (isValidateWorkingJourney()) {
                if (isAgentActiveToWork()) {
                    return true;
                }

                if (isStartJourney()) {
                    return true;
                }

                return false;
            }
        }

        return true;
    }

    /**
     * True means an existing historical was found; the first one returned becomes current, and its
     * field historicals are loaded into the manager.
     */
    private boolean loadIncompleteOrSuspendedActivityHistoricalAndFieldHistoricalAndSectionFields(Task task, ActivityTask activityTask) {

        List<?> list = activityHistoricalService.retrieveByTaskAndActivityTask(task.getId(), activityTask.getId()).getQueryResult();

        if (list.size() > 0) {

            ActivityHistorical activityHistorical = (ActivityHistorical) list.get(0);

            TaskExecutionManager.getInstance().setCurrentActivityHistorical(activityHistorical);

            fieldHistoricalService.loadCurrentActivityFieldsHistorical(TaskExecutionManager.getInstance());

            return true;
        }

        return false;
    }

    /**
     * Looks up the suspension record by the current task and activity ids and uses only the first
     * match. The item group and item carry only their ids, while the section is reloaded by id,
     * and nothing is marked when that section is missing or hidden.
     */
    private void loadIncompletedSectionItemGroupAndItemFromSuspendedActivity() {

        CrudService<SuspendedActivityAndTask> crudService = new SuspendedActivityAndTaskService(getActivity());

        SuspendedActivityAndTask suspendedActivityAndTask = new SuspendedActivityAndTask();

        suspendedActivityAndTask.setTaskId(TaskExecutionManager.getInstance().getCurrentTask().getId());

        suspendedActivityAndTask.setActivityId(TaskExecutionManager.getInstance().getCurrentActivityTask().getId());

        List<SuspendedActivityAndTask> list = crudService.retrieve(suspendedActivityAndTask).getQueryResult();

        if (!list.isEmpty()) {

            SuspendedActivityAndTask suspendedActivity = list.get(0);

            ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();

            Section section = new Section();

            section.setId(suspendedActivity.getIncompletedSectionId());

            section = sectionService.retrieveById(section.getId());

            ItemGroup itemGroup = new ItemGroup();

            itemGroup.setId(suspendedActivity.getIncompletedItemGroupId());

            Item item = new Item();

            item.setId(suspendedActivity.getIncompletedItemId());

            ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();

            if (section != null && !section.isHidden()) {
                new ExecutionStateService(getActivity()).setSectionItemGroupAndItemAsIncomplete(activityTask, section, itemGroup, item, activityHistorical);
            }
        }

    }

    /**
     * Both failure cases return false with a message: a failing query copies its message, and an
     * empty result uses the localized no-section text.
     */
    private boolean loadSections(ActivityTask activityTask) {

        DataResult<Section> result = sectionService.retrieveSectionsFromActivity(activityTask, TaskExecutionManager.getInstance());

        if (result.isOk()) {

            if (result.getQueryResult().size() > 0) {
                sections = result;
                return true;
            } else {
                getResult().setMessage(LanguageService.getValue(getActivity(), "message.noSectionForSelectedActivity"));
                return false;
            }
        } else {
            getResult().setMessage(result.getMessage());
        }
        return false;
    }

    /**
     * On success the fields are stored as the current activity fields, which the historical and
     * section loading that follows runs alongside.
     */
    private boolean loadFields(ActivityTask activityTask) {

        DataResult<Field> result = fieldService.retrieveActivityTaskSectionFields(activityTask);

        if (result.isOk()) {

            TaskExecutionManager.getInstance().setCurrentActivityFields(result.getQueryResult());

            return true;

        } else {
            getResult().setMessage(result.getMessage());
        }

        return false;
    }

    /**
     * After the new historical becomes current, the task's begin execution historical (the first
     * one, if any) is updated to point at it; when no begin historical is found, the update is
     * skipped but creation still succeeds.
     */
    private boolean createNewActivityHistorical(Task task, ActivityTask activityTask) {

        DataResult<ActivityHistorical> result = activityHistoricalService.createHistorical(task, activityTask);

        if (result.isOk() && result.getQueryResult().size() > 0) {

            TaskExecutionManager.getInstance().setCurrentActivityHistorical(result.getQueryResult().get(0));

            TaskExecutionHistoricalService taskExecutionHistoricalService = new TaskExecutionHistoricalService(getActivity());

            DataResult<TaskExecutionHistorical> historicalsFromBeginTask = taskExecutionHistoricalService.retrieveBeginHistoricalByTaskId(TaskExecutionManager.getInstance().getCurrentTask().getId());

            if (historicalsFromBeginTask.isOk() && !historicalsFromBeginTask.getQueryResult().isEmpty()) {

                TaskExecutionHistorical taskExecutionHistorical = historicalsFromBeginTask.getQueryResult().get(0);

                taskExecutionHistorical.setActivityHistoricalId(TaskExecutionManager.getInstance().getCurrentActivityHistorical().getId());

                taskExecutionHistoricalService.update(taskExecutionHistorical);
            }

            createdNewActivityHistorical = true;

            return true;
        }

        // The localized prefix is concatenated directly with the service's error message.
        getResult().setMessage(LanguageService.getValue(getActivity(),"message.errorSaveHistoric") + result.getMessage());

        return false;
    }

    /**
     * GPS is checked only for activities that capture geo coordinates; every other activity
     * passes.
     */
    private boolean checkLocationServiceStatus(ActivityTask activityTask) {

        boolean checkLocationService = marshmallowOrHigherVersionDangerousPermissionsService.activityTaskCapturesGeoCoordinates(activityTask);

        if (checkLocationService) {

            GPSUtils gpsUtils = new GPSUtils(getActivity());

            GeneralStatusMessageAndData status = gpsUtils.isLocationEnabled();

            if (!status.isOk()) {
                getResult().setMessage(status.getMessage());
                getResult().setUndo(true);
                return false;
            }
        }

        return true;
    }

    /**
     * Deletes field historicals of the given historical that have no section item relationship,
     * and only when the feature toggle enables it.
     */
    private void deleteFieldHistoricalWithoutSectionItemRelationship(ActivityHistorical activityHistorical) {

        if (featureToggle.isEnableDeleteFieldHistoricalWithoutSectionItemRelationship()) {

            fieldHistoricalService.deleteFieldHistoricalWithoutRelationshipWithItemsFromSection(activityHistorical);
        }

    }

    private void startServiceForActivityTaskAudioRecord() {

        Task task = TaskExecutionManager.getInstance().getCurrentTask();

        ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();

        ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();

        AudioPlayerAndRecorderService audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(getActivity());

        audioPlayerAndRecorderService.startServiceForActivityTaskAudioRecord(task, activityTask, activityHistorical);
    }

    public void setFinishActivity(boolean finishActivity) {
        this.finishActivity = finishActivity;
    }

    /**
     * Public because flow 2 calls it from a message callback; it depends on sections having been
     * set by loadSections.
     */
    public void startExecution() {

        GeneralStatusMessageAndData result = activityTaskService.verifyProfileStructuralFunction(sections.getQueryResult());

        if (result.isOk()) {

            Task task = TaskExecutionManager.getInstance().getCurrentTask();

            ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();

            ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();

            ActivityType activityType = TaskExecutionManager.getInstance().getCurrentActivityType();

            // Task, historical, activity and type are read once here; all the steps below work on
            // the historical made current by the reuse or creation step.
            deleteFieldHistoricalWithoutSectionItemRelationship(activityHistorical);

            startServiceForActivityTaskAudioRecord();

            activityTask.setConsultation(new ActivityTaskService(getActivity()).isConsultation(TaskExecutionManager.getInstance().getCurrentActivityTask()));

            // The task and activity are marked incomplete before the suspended section, item group
            // and item are marked, so both marks apply to the same current historical.
            new ExecutionStateService(getActivity()).setTaskAndActivityAsIncomplete(TaskExecutionManager.getInstance().getCurrentTask(), TaskExecutionManager.getInstance().getCurrentActivityTask(), TaskExecutionManager.getInstance().getCurrentActivityHistorical());

            loadIncompletedSectionItemGroupAndItemFromSuspendedActivity();

            GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(getActivity());

            geoPositionHistoricalService.captureAtActivityBegin(task, activityHistorical, activityTask, activityType);

            ActionShowSections actionShowSections = new ActionShowSections(getActivity(), sections);
            // The automatic-section flag is always set; showing the list with only one register
            // depends on the activity showing executions on the dashboard.
            actionShowSections.setMustExecuteAutomaticSection(true);

            if (activityTask.isShowExecutionsOnDashboard()) {
                actionShowSections.setShowSectionsListWithOnlyOneRegister(true);
            }

            getResult().setNextAction(actionShowSections);

        } else {
            // A failed profile check rolls back with the service's message, and none of the setup
            // steps above run.
            getResult().setMessage(result.getMessage());
            getResult().setUndo(true);
        }
    }

    /**
     * Nothing is saved, because undoAction works only from TaskExecutionManager's current state
     * and the creation flag.
     */
    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
        if (createdNewActivityHistorical) {

            Task task = TaskExecutionManager.getInstance().getCurrentTask();

            ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();

            ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();

            // Reached only when this run created the historical, so an earlier historical that was
            // reused is never cancelled here.
            activityTaskService.cancelActivity(activityHistorical, activityTask, task, true);

        } else {
            TaskExecutionManager.getInstance().clearActivityTaskExecution();
        }
    }
}
