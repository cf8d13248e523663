/*
 * Stores one kind of entry per task: the task id and a dateAndTime string for an exceeded
 * execution time. taskId is the match key, and there is no separate id. Reads go through
 * CursorReader by column name. changeTaskId and getRecordsCountForTaskId let callers move a task's
 * entries and count them.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.TaskExceededExecutionTime;

public class TaskExceededExecutionTimeDAO extends DAO<TaskExceededExecutionTime> {

    public TaskExceededExecutionTimeDAO(Context c) {
        super("TaskExceededExecutionTime", c);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(TaskExceededExecutionTime dataObject) {
        return new Criteria("taskId", dataObject.getTaskId());
    }

    @Override
    public TaskExceededExecutionTime readFromCursor(Cursor cursor) {
        TaskExceededExecutionTime dataObject = new TaskExceededExecutionTime();
        CursorReader cursorReader = new CursorReader(cursor);
        dataObject.setTaskId(cursorReader.getLong("taskId"));
        dataObject.setDateAndTime(cursorReader.getString("dateAndTime"));
        return dataObject;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(TaskExceededExecutionTime dataObject, ContentValues contentValues) {
        contentValues.put("taskId", dataObject.getTaskId());
        contentValues.put("dateAndTime", dataObject.getDateAndTime());
    }

    /**
     * Points every entry of oldTaskId at newTaskId, writing only the taskId column.
     */
    public void changeTaskId(long oldTaskId, long newTaskId) {
        Criteria criteria = new Criteria("taskId", oldTaskId);
        ContentValues contentValues = new ContentValues();
        contentValues.put("taskId", newTaskId);
        update(contentValues, criteria);
    }

    /**
     * Counts through the inherited getRecordsCount with a taskId criteria, so 0 means the task has
     * no entry.
     */
    public long getRecordsCountForTaskId(long taskId) {
        return getRecordsCount(new Criteria("taskId", taskId));
    }

}
