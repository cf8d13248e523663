/*
 * Keeps the execution history of tasks. Each row holds a task id, a historicalType, a dateAndTime
 * string, a sync counter, a linked activity historical id and a background flag. Rows are matched
 * and sorted by id, and an unset id of 0 is left out on write. The query methods select by task,
 * by historicalType 0 for begin entries, or by activity historical. replaceTaskIdWithCentralId
 * moves a task's entries to another task id.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskExecutionHistorical;

public class TaskExecutionHistoricalDAO extends DAO<TaskExecutionHistorical> {

    public TaskExecutionHistoricalDAO(Context c) {
        super("TASKEXECUTIONHISTORICAL", c);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(TaskExecutionHistorical dataObject) {
        return new Criteria("id", dataObject.getId());
    }

    @Override
    public TaskExecutionHistorical readFromCursor(Cursor cursor) {
        TaskExecutionHistorical dataObject = new TaskExecutionHistorical();
        dataObject.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        dataObject.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
        dataObject.setHistoricalType(cursor.getInt(cursor.getColumnIndexOrThrow("historicalType")));
        dataObject.setDateAndTime(cursor.getString(cursor.getColumnIndexOrThrow("dateAndTime")));
        dataObject.setSyncCounter(cursor.getLong(cursor.getColumnIndexOrThrow("syncCounter")));
        dataObject.setActivityHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("activityHistoricalId")));
        dataObject.setBackgroundExecution(cursor.getInt(cursor.getColumnIndexOrThrow("backgroundExecution")) == 1);
        return dataObject;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(TaskExecutionHistorical dataObject, ContentValues contentValues) {
        // 0L means the id was never set, so the id column is skipped and the other fields are
        // still written.
        if (dataObject.getId() != 0L) {
            contentValues.put("id", dataObject.getId());
        }
        contentValues.put("taskId", dataObject.getTaskId());
        contentValues.put("historicalType", dataObject.getHistoricalType());
        contentValues.put("dateAndTime", dataObject.getDateAndTime());
        contentValues.put("syncCounter", dataObject.getSyncCounter());
        contentValues.put("activityHistoricalId", dataObject.getActivityHistoricalId());
        contentValues.put("backgroundExecution", dataObject.isBackgroundExecution());
    }

    @Override
    public String[] getOrderByCollumnNames() {
        return new String[]{"id"};
    }

    /**
     * Returns every entry of the task of any historicalType, unlike the begin-only methods below.
     */
    public DataResult<TaskExecutionHistorical> retrieveByTaskId(long taskId) {
        return retrieve(new Criteria("taskId", taskId));
    }

    public DataResult<TaskExecutionHistorical> deleteBeginExecutionHistoricalByTaskId(long taskId) {
        // Only the begin historicals (historicalType 0) of the task are removed.
        return delete(new Criteria("taskId", taskId).and("historicalType", 0));
    }

    public DataResult<TaskExecutionHistorical> retrieveBeginHistoricalByTaskId(long taskId) {
        // Only the begin historicals (historicalType 0) of the task are returned.
        return retrieve(new Criteria("taskId", taskId).and("historicalType", 0));
    }

    /**
     * Points every entry of oldTaskId at centralId and changes no other column. For example,
     * entries with taskId 12 and centralId 900 all end up with taskId 900.
     */
    public void replaceTaskIdWithCentralId(long oldTaskId, long centralId) {
        Criteria criteria = new Criteria("taskId", oldTaskId);
        ContentValues contentValues = new ContentValues();
        contentValues.put("taskId", centralId);
        update(contentValues, criteria);
    }

    public DataResult<TaskExecutionHistorical> retrieveCompletedHistoricals() {
        return retrieve(new Criteria("completed", true));
    }

    /**
     * Targets every entry tied to that activity historical, whatever its task or type.
     */
    public DataResult<TaskExecutionHistorical> deleteByActivityHistoricalId(long activityHistoricalId) {
        return delete(new Criteria("activityHistoricalId", activityHistoricalId));
    }

}
