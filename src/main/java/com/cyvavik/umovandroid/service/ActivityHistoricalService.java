/*
 * Creates, clones, updates and deletes activity historicals in the working store, the records of
 * activity executions that have not yet been moved for sending. createHistorical fills a new
 * record from a task and activity, giving it a start time, an identifier built from agent, task
 * and clock, and a mandatory-sync flag. copyTasksBatchExecution clones a base record once per
 * batch task, linking each clone to the base through its origin id. The delete methods remove
 * records together with their field, media, geo-position and info children, optionally inside one
 * database transaction. checkHistoricalsIntegrity uses them to drop records whose task is gone or
 * whose activity no longer relates to it.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ActivityHistoricalDAO;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.ActivityTasksAndSectionsHiddenByValidationExpression;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class ActivityHistoricalService extends CrudService<ActivityHistorical> {

    /**
     * Typed view of the DAO held by CrudService, used for queries the generic base lacks.
     */
    public final ActivityHistoricalDAO activityHistoricalDao;

    public ActivityHistoricalService(Context context) {
        super(new ActivityHistoricalDAO(context));
        this.activityHistoricalDao = (ActivityHistoricalDAO) getDAO();
    }

    /**
     * Joins the agent's central id, the task id and the current epoch milliseconds with
     * underscores. For agent 42 and task 7 the result is "42_7_" followed by the millisecond
     * count.
     */
    private String createIdentifier(long currentAgentCentralId, long taskId) {

        return currentAgentCentralId + "_" + taskId + "_" + System.currentTimeMillis();

    }

    /**
     * Communication type 3 marks the record as waiting for a mandatory sync. Any other type clears
     * the flag.
     */
    private void setWaitingForMandatorySync(ActivityTask activityTask, ActivityHistorical activityHistorical) {

        if (activityTask.getCommunicationType() == 3) {
            activityHistorical.setWaitingForMandatorySync(true);
        } else {
            activityHistorical.setWaitingForMandatorySync(false);
        }

    }

    /**
     * Returns true when the id is not among the task's related non-finalized activity ids,
     * including when that list is empty.
     */
    private boolean taskDoesNotHasRelationshipWithActivity(Task task, long id) {

        TaskActivityTaskRelationshipService taskActivityTaskRelationshipService =
                (TaskActivityTaskRelationshipService) getServiceProvider().getService(TaskActivityTaskRelationshipService.class);

        List<Long> activitiesIdsRelationshipWithTask = taskActivityTaskRelationshipService.retrieveNonFinalizedActivitiesIdsRelatedToTask(task);

        for (Long activityRelatedToTask : activitiesIdsRelationshipWithTask) {
            // The Long is unboxed, so the ids are compared by value rather than by reference.
            if (activityRelatedToTask == id) {
                return false;
            }
        }

        return true;
    }

    /**
     * The flag is saved before the manager receives the record, so the manager holds the stored
     * version.
     */
    public void blockExecutionFromActivityHistorical(ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {

        activityHistorical.setBlockActivityTaskExecutionEdit(true);
        update(activityHistorical);
        taskExecutionManager.setCurrentActivityHistorical(activityHistorical);

    }

    /**
     * Applies the changes in list order, so chained id changes end at the last new id.
     */
    public void changeTaskIds(List<TaskIdChange> taskIdChanges) {

        for (TaskIdChange taskIdChange : taskIdChanges) {
            long currentId = taskIdChange.getCurrentId();
            long newId = taskIdChange.getNewId();
            activityHistoricalDao.replaceTaskIdWithCentralId(currentId, newId);
        }

    }

    /**
     * Records whose task lookup fails are left alone. A record is deleted, together with its
     * children, its incomplete-execution state and its task's begin-execution historical, when its
     * task no longer exists or its activity is not among the task's non-finalized related
     * activities. Otherwise its field historicals are checked against the task.
     */
    public void checkHistoricalsIntegrity() {

        List<ActivityHistorical> activityHistoricals = retrieveAll().getQueryResult();

        for (ActivityHistorical activityHistorical : activityHistoricals) {

            TaskService taskService = (TaskService) getServiceProvider().getService(TaskService.class);
            // A Task carrying only the id serves as the lookup key for retrieve.
            Task referenceTask = new Task();
            referenceTask.setId(activityHistorical.getTaskId());
            DataResult<Task> TaskResult = taskService.retrieve(referenceTask);
            if (TaskResult.isOk()) {
                List<Task> tasks = TaskResult.getQueryResult();
                if (tasks.isEmpty() || taskDoesNotHasRelationshipWithActivity(tasks.get(0), activityHistorical.getActivityId())) {
                    deleteActivityHistoricalAndChildren(activityHistorical);
                } else {
                    FieldHistoricalService fieldHistoricalService = (FieldHistoricalService) getServiceProvider().getService(FieldHistoricalService.class);
                    fieldHistoricalService.checkFieldHistoricalsIntegrity(activityHistorical, tasks.get(0));

                    ItemService itemService = (ItemService) getServiceProvider().getService(ItemService.class);
                    // Runs once for each record that is kept, not once per call.
                    itemService.clearPendingItemAsIncompleteIfRelationshipDoesNotAlreadyExists();
                }
            }
        }
    }

    /**
     * Creates a foreground record, with the background-execution flag false.
     */
    public DataResult<ActivityHistorical> createHistorical(Task task, ActivityTask activityTask) {

        return createHistorical(task, activityTask, false);

    }

    /**
     * Each clone reloads the base by id, so every list entry is a separate object. Reusing one
     * object would make all entries the same instance with the last task's values. The id is reset
     * to 0 before create, and each clone gets its own identifier and origin link, plus the batch
     * task's id and location description.
     */
    public void copyTasksBatchExecution(ActivityHistorical activityHistoricalBase, List<Task> tasksFromBatchExecution, List<ActivityHistorical> copiedActivityHistoricalForTasks) {

        Agent currentAgent = new AgentService(getContext()).getCurrentAgent();
        for (Task taskFromBatchExecution : tasksFromBatchExecution) {

            ActivityHistorical clonedActivityHistoricalBase = retrieveById(activityHistoricalBase.getId());

            clonedActivityHistoricalBase.setId(0);
            clonedActivityHistoricalBase.setIdentifier(createIdentifier(currentAgent.getCentralId(), taskFromBatchExecution.getId()));
            clonedActivityHistoricalBase.setOriginHistoricalId(activityHistoricalBase.getId());
            clonedActivityHistoricalBase.setTaskId(taskFromBatchExecution.getId());
            clonedActivityHistoricalBase.setLocationDescription(taskFromBatchExecution.getLocationDescription());
            create(clonedActivityHistoricalBase);

            copiedActivityHistoricalForTasks.add(clonedActivityHistoricalBase);
        }
    }

    /**
     * Deletes without its own transaction, then clears the stored incomplete-activity state and
     * the task's begin-execution historical.
     */
    public void deleteActivityHistoricalAndChildren(ActivityHistorical activityHistorical) {
        deleteHistoricalsAndChildren(Arrays.asList(activityHistorical), false);
        ExecutionStateService executionStateService = new ExecutionStateService(getContext());
        executionStateService.clearIncompleteActivityInformation();
        TaskExecutionHistoricalService taskExecutionHistoricalService = new TaskExecutionHistoricalService(getContext());
        taskExecutionHistoricalService.deleteBeginExecutionHistoricalByTaskId(activityHistorical.getTaskId());
    }


    /**
     * Each record is deleted before its field, media, geo-coordinate and info children. Any
     * exception is swallowed and reported as a false result with an empty message. With a
     * transaction, a failure means setTransactionSuccessful is never called before the transaction
     * is ended. Without one, deletes made before the failure stay. An empty list returns ok.
     */
    public DataResult<ActivityHistorical> deleteHistoricalsAndChildren(List<ActivityHistorical> activityHistoricalList, boolean useTransaction) {


        FieldHistoricalService fieldHistoricalService = (FieldHistoricalService) getServiceProvider().getService(FieldHistoricalService.class);
        MediaHistoricalService mediaHistoricalService = (MediaHistoricalService) getServiceProvider().getService(MediaHistoricalService.class);
        GeoPositionHistoricalService mGeoPositionHistoricalService = (GeoPositionHistoricalService) getServiceProvider().getService(GeoPositionHistoricalService.class);
        InfoHistoricalService infoHistoricalService = (InfoHistoricalService) getServiceProvider().getService(InfoHistoricalService.class);

        DataBaseManager dataBaseManager = DataBaseManager.getInstance(getContext());


        try {
            if (useTransaction) {
                dataBaseManager.beginDatabaseTransaction();
            }

            for (ActivityHistorical entity : activityHistoricalList) {
                delete(entity);
                fieldHistoricalService.deleteByActivityHistorical(entity.getId());
                mediaHistoricalService.deleteByActivityHistorical(entity);
                mGeoPositionHistoricalService.cancelAndDeleteGeoCoordinatesFromActivity(entity);
                infoHistoricalService.deleteByActivityHistoricalId(entity.getId());
            }

            if (useTransaction) {
                dataBaseManager.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            return new DataResult<>(false, "", null);
        } finally {
            if (useTransaction) {
                dataBaseManager.endDataBaseTransaction();
            }
        }

        return new DataResult<>(true, "", null);

    }

    /**
     * Deletes all records of the activity, across every task, inside one transaction.
     */
    public DataResult<ActivityHistorical> deleteHistoricalsAndChildrenByActivity(ActivityTask activityTask) {

        DataResult<ActivityHistorical> historicalByIdResult = activityHistoricalDao.retrieveByActivityId(activityTask.getId());
        List<ActivityHistorical> activityHistoricalList = historicalByIdResult.getQueryResult();

        return deleteHistoricalsAndChildren(activityHistoricalList, true);

    }

    public DataResult<ActivityHistorical> deleteHistoricalsAndChildrenByTask(Task task, boolean useTransaction) {

        DataResult<ActivityHistorical> historicalByIdResult = activityHistoricalDao.retrieveByTask(task.getId());
        List<ActivityHistorical> activityHistoricalList = historicalByIdResult.getQueryResult();

        return deleteHistoricalsAndChildren(activityHistoricalList, useTransaction);

    }

    /**
     * Keeps only the task's records whose activity is still among its non-finalized related
     * activities, and deletes the rest in a transaction.
     */
    public DataResult<ActivityHistorical> deleteHistoricalsAndChildrenOfActivitiesNotRelated(Task task) {

        TaskActivityTaskRelationshipService taskActivityTaskRelationshipService =
                (TaskActivityTaskRelationshipService) getServiceProvider().getService(TaskActivityTaskRelationshipService.class);
        List<Long> activitiesRelatedToTaskIds = taskActivityTaskRelationshipService.retrieveNonFinalizedActivitiesIdsRelatedToTask(task);
        return deleteHistoricalsAndChildren(activityHistoricalDao.retrieveByTaskIdAndActivityIdNotIn(task.getId(), activitiesRelatedToTaskIds).getQueryResult(), true);
    }

    /**
     * True as soon as any record for the task and activity has the block-edit flag. An empty
     * result gives false.
     */
    public boolean isExistsActivityHistoricalBlocked(long taskId, long activityId) {
        DataResult<ActivityHistorical> activityHistoricalDataResult = retrieveByTaskAndActivityTask(taskId, activityId);
        List<ActivityHistorical> activityHistoricals = activityHistoricalDataResult.getQueryResult();
        for (ActivityHistorical activityHistorical : activityHistoricals) {
            if (activityHistorical.isBlockActivityTaskExecutionEdit()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes both the section's completed id and its completed item groups from the manager's
     * current record, then saves it. The manager keeps the same changed object.
     */
    public void removeCompletedSectionFromActivityHistorical(Section section, TaskExecutionManager taskExecutionManager) {

        ActivityHistorical currentActivityHistorical = taskExecutionManager.getCurrentActivityHistorical();
        currentActivityHistorical.removeCompletedSectionId(section.getId());
        currentActivityHistorical.removeCompletedItemGroups(section.getId());

        update(currentActivityHistorical);
    }

    /**
     * Sends updates straight to the DAO instead of using the inherited implementation.
     */
    @Override
    public DataResult<ActivityHistorical> update(ActivityHistorical activityHistorical) {

        return activityHistoricalDao.update(activityHistorical);
    }

    public DataResult<ActivityHistorical> retrieveByTask(long taskId) {

        return activityHistoricalDao.retrieveByTask(taskId);
    }

    public DataResult<ActivityHistorical> retrieveByTaskAndActivityTask(long taskId, long activityTaskId) {

        return activityHistoricalDao.retrieveByTaskAndActivityTask(taskId, activityTaskId);
    }

    /**
     * Stores the hidden activity ids from the ActivityTasksAndSectionsHiddenByValidationExpression
     * singleton as a comma-separated string. The string is cleared first, so an empty set stores
     * "" and an old value never survives. The record is always saved.
     */
    public void saveHiddenActivitiesTaskInActivityHistorical(ActivityHistorical activityHistorical) {

        activityHistorical.setActivitiesTaskIdsHiddenByValidationExpression("");

        Set<Long> activityIdsHiddenByValidationExpression = ActivityTasksAndSectionsHiddenByValidationExpression.getInstance().getActivityTasksHiddenByValidationExpression();

        if (activityIdsHiddenByValidationExpression.size() > 0) {
            final String VALUE_SEPARATOR = ",";
            StringBuilder builder = new StringBuilder();
            int size = activityIdsHiddenByValidationExpression.size();
            int index = 0;
            // Adds a separator after every id except the last. For the set {3, 8} the result is
            // "3,8", in the set's iteration order.
            for (Long activityTaskId : activityIdsHiddenByValidationExpression) {
                builder.append(activityTaskId);
                index++;
                if (index < size) {
                    builder.append(VALUE_SEPARATOR);
                }
            }
            activityHistorical.setActivitiesTaskIdsHiddenByValidationExpression(builder.toString());
        }

        update(activityHistorical);

    }

    public boolean thereAreActivityHistoricals() {
        return activityHistoricalDao.getRecordsCount() > 0 ? true : false;
    }

    public boolean thereAreIncompletedHistoricals(Task task) {

        return activityHistoricalDao.thereAreIncompletedHistoricals(task);
    }

    /**
     * The start time is the current clock in DateFormatter's internal format.
     */
    public DataResult<ActivityHistorical> createHistorical(Task task, ActivityTask activityTask, boolean isBackgroundExecution) {

        ActivityHistorical activityHistorical = new ActivityHistorical();
        activityHistorical.setTaskId(task.getId());
        activityHistorical.setTaskUsingInternalId(task.isUsingInternalId());
        activityHistorical.setDateAndTimeStart(new DateFormatter().convertDateAndTimeToStringInternalFormat(Calendar.getInstance().getTime()));
        activityHistorical.setActivityId(activityTask.getId());

        Agent currentAgent = new AgentService(getContext()).getCurrentAgent();
        activityHistorical.setIdentifier(createIdentifier(currentAgent.getCentralId(), task.getId()));
        activityHistorical.setActivityTaskDescription(activityTask.getDescription());
        activityHistorical.setActivityTaskAlternativeId(activityTask.getAlternativeId());
        activityHistorical.setLocationDescription(task.getLocationDescription());
        activityHistorical.setBackgroundExecution(isBackgroundExecution);
        activityHistorical.setHasAudioByActivityTask(activityTask.isRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit());

        setWaitingForMandatorySync(activityTask, activityHistorical);

        // On success, returns a fresh ok result wrapping the created object. On failure, the
        // create result is passed back unchanged.
        DataResult<ActivityHistorical> activityHistoricalDataResult = create(activityHistorical);
        if (activityHistoricalDataResult.isOk()) {
            return new DataResult<ActivityHistorical>(true, "", Arrays.asList(activityHistorical));
        }
        return activityHistoricalDataResult;
    }
}
