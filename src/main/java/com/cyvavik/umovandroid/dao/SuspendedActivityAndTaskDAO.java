/*
 * Persists SuspendedActivityAndTask records, which pair an activity with a task and hold the
 * section, item group and item ids stored as incompleted for that pair. Unlike the id-keyed
 * tables, a record is identified by the activityId and taskId pair, which
 * getDefaultCriteriaToCompare joins with and. retrieveActivitiesIdsByTask reads every record of
 * one task through the inherited retrieve and reduces them to their activity ids.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SuspendedActivityAndTask;
import com.cyvavik.umovandroid.model.Task;

import java.util.HashSet;
import java.util.Set;

public class SuspendedActivityAndTaskDAO extends DAO<SuspendedActivityAndTask> {

    public SuspendedActivityAndTaskDAO(Context c) {
        super("SUSPENDEDACTIVITYANDTASK", c);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(SuspendedActivityAndTask dataObject) {
        return new Criteria("activityId", dataObject.getActivityId()).and("taskId", dataObject.getTaskId());
    }

    @Override
    public SuspendedActivityAndTask readFromCursor(Cursor cursor) {
        SuspendedActivityAndTask dataObject = new SuspendedActivityAndTask();
        dataObject.setActivityId(cursor.getLong(cursor.getColumnIndexOrThrow("activityId")));
        dataObject.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
        dataObject.setIncompletedSectionId(cursor.getLong(cursor.getColumnIndexOrThrow("incompletedSectionId")));
        dataObject.setIncompletedItemGroupId(cursor.getLong(cursor.getColumnIndexOrThrow("incompletedItemGroupId")));
        dataObject.setIncompletedItemId(cursor.getLong(cursor.getColumnIndexOrThrow("incompletedItemId")));
        return dataObject;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(SuspendedActivityAndTask dataObject, ContentValues contentValues) {
        contentValues.put("activityId", dataObject.getActivityId());
        contentValues.put("taskId", dataObject.getTaskId());
        contentValues.put("incompletedSectionId", dataObject.getIncompletedSectionId());
        contentValues.put("incompletedItemGroupId", dataObject.getIncompletedItemGroupId());
        contentValues.put("incompletedItemId", dataObject.getIncompletedItemId());
    }

    /**
     * Collects the ids in a HashSet, so repeated activity ids collapse and order is not kept:
     * records of task 9 with activities 3, 7 and 3 give {3, 7}. A task with no records gives an
     * empty set, and task must not be null because its id is read first.
     */
    public Set<Long> retrieveActivitiesIdsByTask(Task task) {
        Set<Long> activitiesIds = new HashSet<>();
        DataResult<SuspendedActivityAndTask> dr = retrieve(new Criteria("taskId", task.getId()));
        for (SuspendedActivityAndTask suspendedActivityAndTask : dr.getQueryResult()) {
            activitiesIds.add(suspendedActivityAndTask.getActivityId());
        }
        return activitiesIds;
    }

}
