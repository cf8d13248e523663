/*
 * Persists the links between a task and its activity tasks, each with executed, finalized,
 * mandatory, keep-on-mobile and cycle flags, and provides the queries and bulk updates that track
 * task progress. Lookups either build a Criteria for the inherited retrieve, update and delete, or
 * build SQL text for doQueryBySQL and getRecordsCountBySQL. Some methods move all links from one
 * task id to another and may rewrite the executed and finalized flags. The boolean checks test
 * whether a count(*) is above zero.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;

import java.util.List;
import java.util.Set;

public class TaskActivityTaskRelationshipDAO extends DAO<TaskActivityTaskRelationship> {

    public TaskActivityTaskRelationshipDAO(Context c) {
        super("TASKACTIVITYTASKRELATIONSHIP", c);
    }

    @Override
    public TaskActivityTaskRelationship readFromCursor(Cursor cursor) {
        TaskActivityTaskRelationship dataObject = new TaskActivityTaskRelationship();
        dataObject.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        dataObject.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
        dataObject.setActivityTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("activityTaskId")));
        dataObject.setExecuted(cursor.getInt(cursor.getColumnIndexOrThrow("executed")) == 1);
        dataObject.setFinalized(cursor.getInt(cursor.getColumnIndexOrThrow("finalized")) == 1);
        dataObject.setMandatoryActivityTaskOnTaskRelationship(cursor.getInt(cursor.getColumnIndexOrThrow("mandatoryActivityTaskOnTaskRelationship")) == 1);
        dataObject.setActivityTaskKeepOnMobile(cursor.getInt(cursor.getColumnIndexOrThrow("activityTaskKeepOnMobile")) == 1);
        dataObject.setHasCycle(cursor.getInt(cursor.getColumnIndexOrThrow("hasCycle")) == 1);
        return dataObject;
    }

    /**
     * Targets every link of the task, whatever its flags are.
     */
    public DataResult<TaskActivityTaskRelationship> deleteByTaskId(long taskId) {
        return delete(new Criteria("taskId", taskId));
    }

    @Override
    public void setContentValuesToCreateOrUpdate(TaskActivityTaskRelationship dataObject, ContentValues contentValues) {
        contentValues.put("id", dataObject.getId());
        contentValues.put("taskId", dataObject.getTaskId());
        contentValues.put("activityTaskId", dataObject.getActivityTaskId());
        contentValues.put("executed", dataObject.isExecuted());
        contentValues.put("finalized", dataObject.isFinalized());
        contentValues.put("mandatoryActivityTaskOnTaskRelationship", dataObject.isMandatoryActivityTaskOnTaskRelationship());
        contentValues.put("activityTaskKeepOnMobile", dataObject.isActivityTaskKeepOnMobile());
        contentValues.put("hasCycle", dataObject.isHasCycle());
    }

    /**
     * Points every link of oldTaskId at newTaskId and overwrites executed and finalized on all of
     * them in the same update, so the flag values of each activity are lost. changeTaskId changes
     * only the task id.
     */
    public void updateTaskIdAndFlagsByTaskId(long oldTaskId, long newTaskId, boolean isExecuted, boolean isFinalized) {
        Criteria criteria = new Criteria("taskId", oldTaskId);
        ContentValues contentValues = new ContentValues();
        contentValues.put("taskId", newTaskId);
        contentValues.put("executed", isExecuted);
        contentValues.put("finalized", isFinalized);
        update(contentValues, criteria);
    }

    /**
     * Joins four conditions: the task, finalized false, executed false, and an activityTaskId
     * outside the list. Links whose activity ids are already in the list are skipped.
     */
    public DataResult<TaskActivityTaskRelationship> retrieveNotFinalizedAndNotExecutedByTaskIdRemovingRecordsWithActivitiesIdsOnList(long taskId, List<Long> tasksAlreadyLoaded) {
        return retrieve(new Criteria("taskId", taskId).and("finalized", false).and("executed", false).and("activityTaskId", "not in", tasksAlreadyLoaded));
    }

    public DataResult<TaskActivityTaskRelationship> retrieveExecutedByTaskId(long taskId) {
        return retrieve(new Criteria("taskId", taskId).and("executed", true));
    }

    /**
     * finalized is compared with <> 1 here, whereas the other finalized filters compare it with
     * false or 0.
     */
    public DataResult<TaskActivityTaskRelationship> retrieveNonFinalizedByTaskId(long taskId) {
        return retrieve(new Criteria("taskId", taskId).and("finalized", "<>", 1));
    }

    /**
     * For taskId 5 the SQL ends in taskId not in(5), which keeps executed links of every other
     * task. Links flagged activityTaskKeepOnMobile are excluded.
     */
    public DataResult<TaskActivityTaskRelationship> retrieveSomeExecutedActivityOnAnotherTask(long taskId) {
        return doQueryBySQL("select * from TaskActivityTaskRelationship where executed = 1 and activityTaskKeepOnMobile = 0 and taskId not in(" + String.valueOf(taskId) + ")");
    }

    /**
     * Uses the same filters as retrieveSomeExecutedActivityOnAnotherTask, limited to this task and
     * returned as a count. Unlike isThereSomeExecutedActivity, it ignores executed links flagged
     * activityTaskKeepOnMobile.
     */
    public boolean taskHasSomeExecution(long taskId) {
        return getRecordsCountBySQL("select count(*) from TaskActivityTaskRelationship where executed = 1 and activityTaskKeepOnMobile = 0 and taskId = " + String.valueOf(taskId)) > 0;
    }

    /**
     * Sets executed and the keep-on-mobile flag on the link for this task and activity, and leaves
     * finalized as it is.
     */
    public DataResult<TaskActivityTaskRelationship> updateToExecuted(long taskId, long activityId, boolean activityTaskKeepOnMobile) {
        Criteria criteria = new Criteria("taskId", taskId).and(new Criteria("activityTaskId", activityId));
        ContentValues contentValues = new ContentValues();
        contentValues.put("executed", true);
        contentValues.put("activityTaskKeepOnMobile", activityTaskKeepOnMobile);
        return update(contentValues, criteria);
    }

    /**
     * Matches the same link as updateToExecuted and also sets finalized in the same update.
     */
    public DataResult<TaskActivityTaskRelationship> updateToExecutedAndFinalized(long taskId, long activityId, boolean activityTaskKeepOnMobile) {
        Criteria criteria = new Criteria("taskId", taskId).and(new Criteria("activityTaskId", activityId));
        ContentValues contentValues = new ContentValues();
        contentValues.put("executed", true);
        contentValues.put("finalized", true);
        contentValues.put("activityTaskKeepOnMobile", activityTaskKeepOnMobile);
        return update(contentValues, criteria);
    }

    /**
     * Counts every executed link of the task, including those kept on mobile.
     */
    public boolean isThereSomeExecutedActivity(long taskId) {
        return getRecordsCountBySQL("select count(*) from TaskActivityTaskRelationship where executed = 1 and taskId = " + taskId) > 0;
    }

    /**
     * finalized goes into the SQL as 1 or 0 to match the stored integer form. The result is true
     * when any link of that task and activity has the given state.
     */
    public boolean isThereSomeRelationship(long activityId, long taskId, boolean finalized) {
        return getRecordsCountBySQL("select count(*) from TaskActivityTaskRelationship where taskId = " + taskId + " and activityTaskId = " + activityId + " and finalized = " + (finalized ? "1" : "0") + " limit 1") > 0;
    }

    /**
     * Matches on the taskId and activityTaskId pair instead of the id used by
     * getDefaultCriteriaToCompare, so the object's own id does not pick the row.
     */
    public void updateByTaskIdAndActivityTaskId(TaskActivityTaskRelationship taskActivityTaskRelationship) {
        Criteria criteria = new Criteria("taskId", taskActivityTaskRelationship.getTaskId())
                .and("activityTaskId", taskActivityTaskRelationship.getActivityTaskId());
        update(taskActivityTaskRelationship, criteria);
    }

    /**
     * Returns a fragment that starts with " and" and uses the alias TAR, so it only fits a query
     * that aliases the table as TAR and already has a where clause. It keeps links whose activity
     * task has the given activityTypeId.
     */
    public String addJoinWithActivityTaskVerifyExecutionSimultaneousByActivityType(long activityTypeId) {
        return " and TAR.activityTaskId IN (select AT.id from ActivityTask AT where AT.activityTypeId = " + activityTypeId + ")";
    }

    /**
     * For taskId 5 and activityTypeId 2, this returns executed links of other tasks that are not
     * kept on mobile and whose activity task has type 2. It uses TAR.taskId <> 5 rather than the
     * not in form.
     */
    public DataResult<TaskActivityTaskRelationship> retrieveSomeExecutedActivityOnAnotherTaskByActivityType(long taskId, long activityTypeId) {
        return doQueryBySQL("select * from TaskActivityTaskRelationship TAR where TAR.executed = 1 and activityTaskKeepOnMobile = 0 and TAR.taskId <> " + String.valueOf(taskId) + addJoinWithActivityTaskVerifyExecutionSimultaneousByActivityType(activityTypeId));
    }

    public DataResult<TaskActivityTaskRelationship> retrieveByTaskId(long taskId) {
        return retrieve(new Criteria("taskId", taskId));
    }

    public DataResult<TaskActivityTaskRelationship> retrieveByTaskIdAndActivityId(long taskId, long activityId) {
        return retrieve(new Criteria("taskId", taskId).and("activityTaskId", activityId));
    }

    /**
     * Moves every link of oldTaskId to newTaskId without touching any flag.
     */
    public void changeTaskId(long oldTaskId, long newTaskId) {
        Criteria criteria = new Criteria("taskId", oldTaskId);
        ContentValues contentValues = new ContentValues();
        contentValues.put("taskId", newTaskId);
        update(contentValues, criteria);
    }

    /**
     * finalized = 0 counts only stored zeros, while retrieveNonFinalizedByTaskId uses <> 1.
     */
    public int getNotFinalizedActivitiesCountOnTask(long taskId) {
        return getRecordsCountBySQL("select count(*) from TaskActivityTaskRelationship where taskId = " + String.valueOf(taskId) + " and finalized = 0");
    }

    public int getExecutedActivitiesCountOnTask(long taskId) {
        return getRecordsCountBySQL("select count(*) from TaskActivityTaskRelationship where taskId = " + String.valueOf(taskId) + " and executed = 1");
    }

    /**
     * Returns the rows behind getNotFinalizedActivitiesCountOnTask, using the same finalized = 0
     * filter.
     */
    public DataResult<TaskActivityTaskRelationship> getNotFinalizedActivitiesOnTask(long taskId) {
        return doQueryBySQL("select * from TaskActivityTaskRelationship where taskId = " + String.valueOf(taskId) + " and finalized = 0");
    }

    /**
     * Overloads the inherited delete with an in criteria over the given link ids.
     */
    public DataResult<TaskActivityTaskRelationship> delete(Set<Long> idsToDelete) {
        return delete(new Criteria("id", "in", idsToDelete));
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(TaskActivityTaskRelationship dataObject) {
        return new Criteria("id", dataObject.getId());
    }

    @Override
    public String[] getOrderByCollumnNames() {
        return new String[]{"taskId", "activityTaskId"};
    }
}
