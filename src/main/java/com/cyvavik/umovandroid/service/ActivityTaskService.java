/*
 * Service over ActivityTaskDAO that answers questions about a task's activities and carries out
 * the side effects of their structural functions. Most work is handed to sibling services obtained
 * through getServiceProvider(). TaskExecutionManager supplies the current task, activity and
 * historical where a method takes none of them as arguments. canExecuteActivity chains several
 * checks and returns the first failing result. cancelActivity undoes an execution in a fixed order
 * and ends by clearing the manager's activity state. Field answers for SMS, WhatsApp and check-in
 * are read from the field historicals of an activity historical, with a missing field or answer
 * read as an empty string.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.dao.ActivityTaskDAO;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.service.profile.ProfileService;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;
import com.cyvavik.umovandroid.type.AncestorActivitiesValidationMode;
import com.cyvavik.umovandroid.type.AncestorActivityTaskType;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.model.AncestorActivityTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Activities of the tasks: lookups by template type, the start, cancel and suspend rules, the
 * ancestor-activity locks and the structural functions run when an activity is finalized.
 */
public class ActivityTaskService extends CrudService<ActivityTask> {
    /**
     * Package and extras of the SMS sender app that the send-SMS structural function hands the
     * message to.
     */
    public static final String SEND_SMS_PACKAGE = "me.zenromex.sms";
    /**
     * Action of the explicit intent sent to SEND_SMS_PACKAGE; the TO and BODY keys below name the
     * string extras that carry the recipient and the message text.
     */
    public static final String SEND_SMS_ACTION = "me.zenromex.sms.SEND";
    public static final String SEND_SMS_TO_FIELD = "me.zenromex.sms.TO";
    public static final String SEND_SMS_BODY_FIELD = "me.zenromex.sms.BODY";

    /**
     * Same object as getDAO(), cast once so the DAO-specific queries below can be called without
     * casting each time.
     */
    public final ActivityTaskDAO activityTaskDAO;

    public ActivityTaskService(Context context) {
        super(new ActivityTaskDAO(context));
        // The cast holds because the constructor has just passed an ActivityTaskDAO to the
        // superclass.
        activityTaskDAO = (ActivityTaskDAO) getDAO();
    }

    public boolean canCurrentActivityExecutionBeSuspended(TaskExecutionManager taskExecutionManager) {
        ActivityTask activityTask = taskExecutionManager.getCurrentActivityTask();
        // Needs a current activity whose own rule allows suspension and a current historical; a
        // null activity short-circuits before canSuspendExecution is called.
        return activityTask != null && activityTask.canSuspendExecution()
                && taskExecutionManager.getCurrentActivityHistorical() != null;
    }

    /**
     * The task and the activity must still be available, the activity must not be blocked on the
     * task, its unlocking ancestors must have run and its obstructive ones must not. A send-SMS
     * activity also needs the SMS sender app: without it, a callback result offers its download.
     */
    public ValidationResult canExecuteActivity(ActivityTask activityTask, Task task, Activity activity) {
        // Checks run in a fixed order and the first failure is returned. So a task that is no
        // longer available is reported before a blocked activity, and the missing SMS app before
        // any ancestor lock.
        ValidationResult result = getServiceProvider().getService(TaskService.class)
                .validateTaskAndActivityAreStillAvailable(task, activityTask);
        if (!result.getStatus()) {
            return result;
        }

        ActivityHistoricalService activityHistoricalService = getServiceProvider().getService(ActivityHistoricalService.class);
        // A blocked historical for this task and activity stops execution whatever the ancestor
        // rules would allow.
        if (activityHistoricalService.isExistsActivityHistoricalBlocked(task.getId(), activityTask.getId())) {
            return new ValidationResult(false, activity.getString(R.string.messageActivityTaskBlocked));
        }

        // Checked before the ancestor rules, so the result with the extra true flag wins over an
        // ancestor block. It applies only to send-SMS activities.
        if (activityTask.isSendSmsStructuralFunction() && !UMovUtils.isAppInstalled(activity, SEND_SMS_PACKAGE)) {
            return new ValidationResult(false, activity.getString(R.string.messageSendSMSStructuralFunctionWithoutSendSMSServiceApk), true);
        }

        // Unlock rules are checked before obstruction rules and both must pass; the obstruction
        // result is returned as is.
        result = validateAncestorActivitiesThatUnlockExecution(activityTask, task);
        if (!result.getStatus()) {
            return result;
        }

        return validateAncestorActivitiesThatObstructExecution(activityTask, task);
    }

    /**
     * Throws away what was collected for the activity: the write-back done by the connector rules
     * (when rollbackRetroalimentation), the activity's audio, the historical with its children,
     * the suspended mark and the incomplete execution state.
     */
    public void cancelActivity(ActivityHistorical activityHistorical, ActivityTask activityTask, Task task,
                               boolean rollbackRetroalimentation) {
        // Without a historical nothing was recorded, so only the suspended mark and the execution
        // state are cleared further down.
        if (activityHistorical != null) {
            if (rollbackRetroalimentation) {
                // The rollback is looked up by the historical id and runs before that historical
                // is deleted a few lines below.
                new RetroalimentationRollbackService(getContext()).doRollbackOnCancelActivityTask(activityHistorical.getId());
            }

            if (activityTask != null) {
                // The audio file is found from both the activity and the historical; it is skipped
                // when the activity is null.
                new AudioPlayerAndRecorderService(getContext()).stopServiceAndDeleteActivityTaskAudioFile(activityTask, activityHistorical);
            }

            // Execution historicals tied to this historical are deleted first, then the historical
            // with its children.
            getServiceProvider().getService(TaskExecutionHistoricalService.class).deleteByActivityHistoricalId(activityHistorical.getId());
            getServiceProvider().getService(ActivityHistoricalService.class).deleteActivityHistoricalAndChildren(activityHistorical);
        }

        // Both the activity and the task are needed to find the suspended record and to update the
        // exceeded-time tracking for this task.
        if (activityTask != null && task != null) {
            getServiceProvider().getService(SuspendedActivityAndTaskService.class).removeActivityAsSuspended(activityTask, task);
            getServiceProvider().getService(TaskExceededExecutionTimeService.class).onActivityCanceledOnTask(activityTask, task);
        }

        // These two calls run whatever the arguments, so the stored incomplete activity and the
        // manager's activity execution are cleared even when everything passed in is null.
        getServiceProvider().getService(ExecutionStateService.class).clearIncompleteActivityInformation();
        TaskExecutionManager.getInstance().clearActivityTaskExecution();
    }

    /**
     * Cancels the current activity when a group or item list was shown for it, but not from its
     * fields page: the undo of a failed save or finalization leaves the user there to correct it.
     */
    public void cancelActivityIfAnyExecutionStructureWasShowed(TaskExecutionManager taskExecutionManager,
                                                             boolean rollbackRetroalimentation) {
        // Example: on ActivityFields with a list shown, nothing is cancelled. On any other screen
        // with a list shown, the current activity is cancelled with the caller's rollback choice.
        // With no list shown, nothing happens.
        if (taskExecutionManager.wasShownSomeItemStructureList() && !(getContext() instanceof ActivityFields)) {
            cancelActivity(taskExecutionManager.getCurrentActivityHistorical(), taskExecutionManager.getCurrentActivityTask(),
                    taskExecutionManager.getCurrentTask(), rollbackRetroalimentation);
        }
    }

    public void changeActivityTaskConfirmClosure() {
        activityTaskDAO.changeActivityTaskConfirmClosureForLaRepublicaUIVersion();
    }

    public void deleteChildren(ActivityTask activityTask) {
        // Only the activity's ancestor links are deleted, found by the activity id; the activity
        // row itself is not touched here.
        getServiceProvider().getService(AncestorActivityTaskService.class).deleteByActivityTaskId(activityTask.getId());
    }

    /**
     * The check-in date and time fields of the activity give the task's check-in start.
     */
    public void executeCheckInStructuralFunctionFromActivityTask(ActivityTask activityTask, Task task) {
        if (!activityTask.isCheckinStructuralFunction()) {
            return;
        }

        List<Section> sections = retrieveSections(activityTask);
        FieldService fieldService = getServiceProvider().getService(FieldService.class);
        // The answers come from the manager's current historical, so this must run while the
        // activity's execution is still current; with none, both values are empty.
        ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
        String date = getFieldValue(activityHistorical, fieldService.retrieveStructuralFunctionField(sections,
                com.cyvavik.umovandroid.type.FieldStructuralFunctionsType.CHECKIN_START_DATE_STRUCTURAL_FUNCTION));
        String time = getFieldValue(activityHistorical, fieldService.retrieveStructuralFunctionField(sections,
                com.cyvavik.umovandroid.type.FieldStructuralFunctionsType.CHECKIN_START_TIME_STRUCTURAL_FUNCTION));

        // Example: date D and an empty time give "D " trimmed to "D". If both are empty the result
        // is "", and the task is neither changed nor saved.
        String checkinStartTime = (date + " " + time).trim();
        if (!checkinStartTime.isEmpty()) {
            task.setCheckinStartTime(checkinStartTime);
            // Saved right away so the new check-in start is stored with the task.
            getServiceProvider().getService(TaskService.class).update(task);
        }
    }

    public void executePrintDPLStructuralFunctionFromActivityTask(ActivityTask activityTask, ActivityHistorical activityHistorical) {
        // No-op for any other activity; the label service receives both the activity and the
        // historical.
        if (activityTask.isPrintDPLStructuralFunction()) {
            new ExecutePrintLabelStructuralFunctionService(getContext()).execute(activityTask, activityHistorical);
        }
    }

    /**
     * Hands the recipient and body fields of the activity to the SMS sender app.
     */
    public void executeSendSmsStructuralFunctionFromActivityTask(ActivityTask activityTask, ActivityHistorical activityHistorical) {
        if (!activityTask.isSendSmsStructuralFunction()) {
            return;
        }

        // Unlike the check-in and WhatsApp methods, the historical here comes from the caller
        // rather than from the manager.
        List<Section> sections = retrieveSections(activityTask);
        FieldService fieldService = getServiceProvider().getService(FieldService.class);
        String to = getFieldValue(activityHistorical, fieldService.retrieveSendSmsToFieldStructuralFunctionField(sections));
        String body = getFieldValue(activityHistorical, fieldService.retrieveSendSmsBodyFieldStructuralFunctionField(sections));

        // With no recipient no intent is sent; an empty body is still sent, as an empty string
        // extra.
        if (TextUtils.isEmpty(to)) {
            return;
        }

        Intent intent = new Intent(SEND_SMS_ACTION);
        // setPackage makes the intent explicit, so only that package can receive it. If the
        // package is absent, startActivity throws ActivityNotFoundException; canExecuteActivity
        // reports a missing app before execution starts.
        intent.setPackage(SEND_SMS_PACKAGE);
        intent.putExtra(SEND_SMS_TO_FIELD, to);
        intent.putExtra(SEND_SMS_BODY_FIELD, body);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, and this service holds a general Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Null when the activity is no WhatsApp template.
     */
    public WhatsAppMessageData getWhatsAppMessageData(ActivityTask activityTask) {
        if (!activityTask.isSendWhatsAppStructuralFunction()) {
            return null;
        }

        List<Section> sections = retrieveSections(activityTask);
        FieldService fieldService = getServiceProvider().getService(FieldService.class);
        // The historical comes from the manager, so recipient and content are empty strings when
        // no execution is current.
        ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();

        WhatsAppMessageData whatsAppMessageData = new WhatsAppMessageData();
        // The template type is copied from the activity as is, so callers can tell which WhatsApp
        // template the data belongs to.
        whatsAppMessageData.setTemplateType(activityTask.getActivityTaskTemplateType());
        whatsAppMessageData.setRecipient(getFieldValue(activityHistorical, fieldService.retrieveSendWhatsAppRecipientStructuralFunctionField(sections)));
        whatsAppMessageData.setContent(getFieldValue(activityHistorical, fieldService.retrieveSendWhatsAppContentStructuralFunctionField(sections)));
        return whatsAppMessageData;
    }

    public boolean hasActivitiesTaskWithPhotoCapture() {
        return activityTaskDAO.hasActivitiesTaskWithPhotoCapture();
    }

    public boolean hasActivityTaskWithAutomaticExecution() {
        return activityTaskDAO.hasActivityTaskWithAutomaticExecution();
    }

    /**
     * An activity is a consultation when it has sections and every one of them is a consultation
     * section.
     */
    public boolean isConsultation(ActivityTask activityTask) {
        if (activityTask == null) {
            return false;
        }

        // An empty section list gives false, so an activity needs at least one section to count as
        // a consultation.
        List<Section> sections = getServiceProvider().getService(SectionService.class)
                .retrieveSectionsFromActivityWithoutConsiderValidationExpressions(activityTask.getId()).getQueryResult();
        if (sections.isEmpty()) {
            return false;
        }

        for (Section section : sections) {
            // Stops at the first section that is not a consultation section.
            if (!section.isConsultationSection()) {
                return false;
            }
        }
        return true;
    }

    /**
     * With confirmClosure 1 the popup asks before finalizing an activity that collected data; a
     * consultation has nothing to confirm.
     */
    public boolean mustShowFinalizeConfirmationPopup(TaskExecutionManager taskExecutionManager) {
        ActivityTask activityTask = taskExecutionManager.getCurrentActivityTask();
        // A null current activity or a missing historical means no popup; otherwise every activity
        // that is not a consultation shows it.
        return activityTask != null && !activityTask.isConsultation() && taskExecutionManager.getCurrentActivityHistorical() != null;
    }

    public void onActivityStarted(Task task) {
        // Task-start bookkeeping runs first, then the exceeded-time tracker is told that an
        // activity started on the task.
        getServiceProvider().getService(TaskService.class).onTaskStarted(task);
        getServiceProvider().getService(TaskExceededExecutionTimeService.class).onActivityStartedOnTask(task);
    }

    /**
     * The task's activities, each marked incomplete when it is suspended on the task or is the
     * activity of the incomplete execution state.
     */
    public DataResult<ActivityTask> retrieveActivitiesFromTaskAndSetAsIncompletedIfNecessary(Task task, TaskExecutionManager taskExecutionManager) {
        // The incomplete flags are set on the returned objects in memory; the stored rows are not
        // updated here.
        DataResult<ActivityTask> result = activityTaskDAO.retrieveActivitiesFromTask(task.getId());

        Set<Long> suspendedActivitiesIds = getServiceProvider().getService(SuspendedActivityAndTaskService.class)
                .retrieveActivitiesTaskIdsByTask(task);
        ExecutionState executionState = getServiceProvider().getService(ExecutionStateService.class).getExecutionState();

        for (ActivityTask activityTask : result.getQueryResult()) {
            // Matches only when the execution state holds this same task and this activity; a null
            // state adds nothing. Example: suspended ids {5} and a state holding task 9 with
            // activity 7. For task 9 with activities 5, 6 and 7, activities 5 and 7 are marked
            // incomplete and 6 is not.
            boolean incompleteOnExecutionState = executionState != null
                    && executionState.getIncompleteItemTaskId() == task.getId()
                    && executionState.getIncompleteItemActivityId() == activityTask.getId();
            activityTask.setIncompleted(suspendedActivitiesIds.contains(activityTask.getId()) || incompleteOnExecutionState);
        }

        return result;
    }

    /**
     * The activated side-menu activity that must run as the first execution, or null.
     */
    public ActivityTask retrieveMandatorySideMenuActivityTask() {
        // sideMenuMandatoryAsFirstExecution is compared with 1, not with true. If several
        // activities match, the first in the DAO's order is returned.
        Criteria criteria = new Criteria("sideMenu", true)
                .and("sideMenuMandatoryAsFirstExecution", 1)
                .and("activated", true);
        List<ActivityTask> activityTasks = retrieve(criteria).getQueryResult();
        return activityTasks.isEmpty() ? null : activityTasks.get(0);
    }

    /**
     * The activated activities offered on the side menu, in the DAO's order.
     */
    public List<ActivityTask> retrieveSideMenuActivitiesTasks() {
        Criteria criteria = new Criteria("sideMenu", true)
                .and("activated", true);
        return retrieve(criteria).getQueryResult();
    }

    public DataResult<ActivityTask> retrieve(Criteria criteria) {
        // Goes straight to the typed DAO field; no extra filtering is applied.
        return activityTaskDAO.retrieve(criteria);
    }

    public List<ActivityTask> retrieveTemplateActivities(ActivityTaskStructuralFunctionType... templateTypes) {
        return activityTaskDAO.retrieveActivityByTemplateTypes(templateTypes).getQueryResult();
    }

    public ActivityTask retrieveTemplateActivity(ActivityTaskStructuralFunctionType templateType) {
        // With several matches the first returned by the DAO is used; with none, null is returned.
        List<ActivityTask> activityTasks = retrieveTemplateActivities(templateType);
        return activityTasks.isEmpty() ? null : activityTasks.get(0);
    }

    public List<ActivityTask> retrieveWhatsAppTemplateActivityTask(long taskId) {
        return activityTaskDAO.retrieveWhatsAppTemplateActivityTask(taskId);
    }

    public boolean thereIsMandatoryActivityForIds(List<Long> activityTaskIds) {
        return activityTaskDAO.thereIsMandatoryActivityForIds(activityTaskIds);
    }

    public boolean thereIsWhatsAppTemplateActivityTask() {
        return activityTaskDAO.thereIsWhatsAppTemplateActivityTask();
    }

    /**
     * The start-journey activity puts the agent to work and the finish-journey one takes it off.
     */
    public void updateAgentActiveToWorkOnExecuteStartOrEndWorkingJourneyFromStructuralFunction(ActivityTask activityTask,
                                                                                               ActivityHistorical activityHistorical) {
        // The start activity writes true and the end activity writes false. An activity flagged as
        // both writes true, because the value stored is start.
        boolean start = activityTask.isStartJourneyStructuralFunction();
        boolean end = activityTask.isEndJourneyStructuralFunction();
        if (!start && !end) {
            return;
        }

        AgentService agentService = getServiceProvider().getService(AgentService.class);
        Agent agent = agentService.getCurrentAgent();
        // With no current agent nothing is stored.
        if (agent != null) {
            agent.setActiveToWork(start);
            agentService.update(agent);
        }
    }

    /**
     * The ancestors that unlock the activity must have been executed on the task: all of them or
     * one of them, by the activity's validation mode.
     */
    public ValidationResult validateAncestorActivitiesThatUnlockExecution(ActivityTask activityTask, Task task) {
        List<Long> ancestorsIds = retrieveAncestorsIds(activityTask, AncestorActivityTaskType.UNLOCK_EXECUTION);
        // No unlock ancestors means nothing to wait for, so execution is allowed.
        if (ancestorsIds.isEmpty()) {
            return new ValidationResult(true);
        }

        Set<Long> executedIds = getServiceProvider().getService(TaskActivityTaskRelationshipService.class)
                .retrieveExecutedActivitiesIdsRelatedToTask(task);
        // Example: ancestors [3, 4] and executed {4} give a count of 1, so validate-all fails and
        // the other mode passes.
        int executedCount = countContained(ancestorsIds, executedIds);

        boolean unlocked;
        // Any mode other than validate-all is treated as needing one executed ancestor.
        if (activityTask.getAncestorActivityValidationType() == AncestorActivitiesValidationMode.VALIDATE_ALL_ANCESTOR_ACTIVITIES) {
            unlocked = executedCount == ancestorsIds.size();
        } else {
            unlocked = executedCount > 0;
        }

        return unlocked ? new ValidationResult(true)
                : new ValidationResult(false, getContext().getString(R.string.messageActivityTaskBlocked));
    }

    /**
     * Only the profile activity is checked: its sections must hold the name, login and password
     * fields. The message names the first one missing, in that order.
     */
    public GeneralStatusMessageAndData verifyProfileStructuralFunction(List<Section> sections) {
        GeneralStatusMessageAndData result = new GeneralStatusMessageAndData();
        // Starts as ok, so any activity that is not the profile activity, or no current activity
        // at all, passes without checks.
        result.setOk(true);

        ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
        if (activityTask != null && activityTask.isProfileStructuralFunction()) {
            ProfileService profileService = new ProfileService(getContext(), sections);
            if (!profileService.verifyMandatoryProfileSectionFields()) {
                result.setOk(false);
                FieldService fieldService = getServiceProvider().getService(FieldService.class);
                // Looked up in order: if no name field is found, the name message is used. Next,
                // if no login field is found, the login message is used. Otherwise the password
                // message is used.
                int message = fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.PROFILE_NAME_STRUCTURAL_FUNCTION) == null ? R.string.profileMandatoryName
                        : fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.PROFILE_LOGIN_STRUCTURAL_FUNCTION) == null ? R.string.profileMandatoryLogin
                        : R.string.profileMandatoryPassword;
                result.setMessage(getContext().getString(message));
            }
        }
        return result;
    }

    /**
     * Mirror of the unlock check with the outcome inverted: executed obstructive ancestors block
     * the activity. Example: obstructive [3, 4] and executed {3} give a count of 1. With
     * validate-all the activity is not blocked; in the other mode it is.
     */
    private ValidationResult validateAncestorActivitiesThatObstructExecution(ActivityTask activityTask, Task task) {
        List<Long> obstructiveIds = getServiceProvider().getService(AncestorActivityTaskService.class)
                .retrieveObstructiveActivitiesIds(activityTask);
        if (obstructiveIds.isEmpty()) {
            return new ValidationResult(true);
        }

        Set<Long> executedIds = getServiceProvider().getService(TaskActivityTaskRelationshipService.class)
                .retrieveExecutedActivitiesIdsRelatedToTask(task);
        int executedCount = countContained(obstructiveIds, executedIds);

        boolean obstructed;
        if (activityTask.getObstructiveAncestorActivityValidationType() == AncestorActivitiesValidationMode.VALIDATE_ALL_ANCESTOR_ACTIVITIES) {
            obstructed = executedCount == obstructiveIds.size();
        } else {
            obstructed = executedCount > 0;
        }

        return obstructed ? new ValidationResult(false, getContext().getString(R.string.messageActivityTaskBlocked))
                : new ValidationResult(true);
    }

    /**
     * Collects only the ancestor ids, in the order the ancestor service returns them; duplicates
     * are kept as separate entries.
     */
    private List<Long> retrieveAncestorsIds(ActivityTask activityTask, AncestorActivityTaskType type) {
        List<Long> ids = new ArrayList<>();
        for (AncestorActivityTask ancestor : getServiceProvider().getService(AncestorActivityTaskService.class)
                .retrieveByActivityTaskIdAndType(activityTask.getId(), type).getQueryResult()) {
            ids.add(ancestor.getAncestorActivityTaskId());
        }
        return ids;
    }

    /**
     * Counts list entries found in the set, so an id listed twice counts twice. An empty list
     * gives 0.
     */
    private static int countContained(List<Long> ids, Set<Long> in) {
        int count = 0;
        for (Long id : ids) {
            if (in.contains(id)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Passes the manager singleton along with the activity to the section service, so every
     * structural-function method reads sections the same way.
     */
    private List<Section> retrieveSections(ActivityTask activityTask) {
        return getServiceProvider().getService(SectionService.class)
                .retrieveSectionsFromActivity(activityTask, TaskExecutionManager.getInstance()).getQueryResult();
    }

    /**
     * A null field, a null historical and a missing answer all become an empty string, so callers
     * never receive null.
     */
    private String getFieldValue(ActivityHistorical activityHistorical, Field field) {
        if (field == null || activityHistorical == null) {
            return "";
        }
        String value = getServiceProvider().getService(FieldHistoricalService.class)
                .getFieldHistoricalByActivityHistoricalIdAndFieldId(activityHistorical.getId(), field.getId());
        return value == null ? "" : value;
    }
}
