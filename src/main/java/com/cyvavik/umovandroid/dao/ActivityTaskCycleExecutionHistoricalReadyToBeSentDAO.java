/*
 * Reads and writes the same ActivityTaskCycleExecutionHistorical objects as the historical DAO,
 * but against the ACTIVITYTASKCYCLEEXECUTIONHISTORICALREADYTOBESENT table, where only id,
 * clientId, taskId and activityId are mapped. Its two queries split rows by the sign of taskId.
 * updateTaskId rewrites a taskId in place, which can move rows from the negative group to the
 * non-negative one.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityTaskCycleExecutionHistorical;
import com.cyvavik.umovandroid.model.DataResult;

public class ActivityTaskCycleExecutionHistoricalReadyToBeSentDAO extends DAO<ActivityTaskCycleExecutionHistorical> {

    public ActivityTaskCycleExecutionHistoricalReadyToBeSentDAO(Context context) {
        super("ACTIVITYTASKCYCLEEXECUTIONHISTORICALREADYTOBESENT", context);
    }

    /**
     * Selects rows whose taskId is 0 or greater. Together with
     * retrieveDuplicatedTaskWithoutCentralIdYet it covers every row exactly once, because an
     * integer taskId is either above -1 or below 0.
     */
    public DataResult<ActivityTaskCycleExecutionHistorical> retrieveWithTaskWithCentralId() {
        Criteria criteria = new Criteria("taskId", ">", -1);
        return retrieve(criteria);
    }

    public DataResult<ActivityTaskCycleExecutionHistorical> retrieveDuplicatedTaskWithoutCentralIdYet() {
        Criteria criteria = new Criteria("taskId", "<", 0);
        return retrieve(criteria);
    }

    /**
     * Every row holding oldTaskId gets newTaskId. For example, oldTaskId -5 with newTaskId 310
     * takes those rows out of the negative-taskId query and puts them into
     * retrieveWithTaskWithCentralId.
     */
    public void updateTaskId(long oldTaskId, long newTaskId){
        String sql = "update ACTIVITYTASKCYCLEEXECUTIONHISTORICALREADYTOBESENT set taskId = " + newTaskId + " where taskId = " + oldTaskId;
        doQueryBySQL(sql);
    }

    public DataResult<ActivityTaskCycleExecutionHistorical> deleteByTaskAndActivityTask(long taskId,
                                                                                        long activityTaskId) {
        // The activityTaskId argument is matched against the activityId column, and both
        // conditions must hold for a row to be deleted.
        Criteria criteria = new Criteria("taskId", taskId).and("activityId", activityTaskId);
        return delete(criteria);
    }

    @Override
    public String[] getOrderByCollumnNames() {
        return new String[]{"id"};
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(ActivityTaskCycleExecutionHistorical object) {
        return new Criteria("id", object.getId());
    }

    @Override
    public ActivityTaskCycleExecutionHistorical readFromCursor(Cursor cursor) {
        ActivityTaskCycleExecutionHistorical object = new ActivityTaskCycleExecutionHistorical();

        // activityHistoricalId is neither read nor written for this table, so this class never
        // sets it on the objects it returns.
        object.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        object.setClientId(cursor.getLong(cursor.getColumnIndexOrThrow("clientId")));
        object.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
        object.setActivityId(cursor.getLong(cursor.getColumnIndexOrThrow("activityId")));

        return object;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(ActivityTaskCycleExecutionHistorical object, ContentValues values) {
        // Unlike the historical DAO, id is always put here, even when it is 0.
        values.put("id", object.getId());
        values.put("clientId", object.getClientId());
        values.put("taskId", object.getTaskId());
        values.put("activityId", object.getActivityId());
    }

}
