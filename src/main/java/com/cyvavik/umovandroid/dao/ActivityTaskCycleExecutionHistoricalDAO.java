/*
 * Maps rows of the ACTIVITYTASKCYCLEEXECUTIONHISTORICAL table to
 * ActivityTaskCycleExecutionHistorical objects and back, on top of the generic DAO base, which
 * uses readFromCursor when reading and setContentValuesToCreateOrUpdate when writing. Rows are
 * compared and ordered by id. The two extra methods select or delete every row tied to one
 * activityHistoricalId.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityTaskCycleExecutionHistorical;
import com.cyvavik.umovandroid.model.DataResult;

public class ActivityTaskCycleExecutionHistoricalDAO extends DAO<ActivityTaskCycleExecutionHistorical> {

    public ActivityTaskCycleExecutionHistoricalDAO(Context context) {
        super("ACTIVITYTASKCYCLEEXECUTIONHISTORICAL", context);
    }

    /**
     * Returns all rows whose activityHistoricalId equals the argument, so one historical activity
     * can yield zero, one or many rows.
     */
    public DataResult<ActivityTaskCycleExecutionHistorical> retrieveByActivityHistorical(long activityHistoricalId) {
        return retrieve(new Criteria("activityHistoricalId", activityHistoricalId));
    }

    /**
     * Removes every row linked to the given activityHistoricalId in one delete, and leaves rows of
     * other historical activities untouched.
     */
    public DataResult<ActivityTaskCycleExecutionHistorical> deleteByActivityHistorical(long activityHistoricalId) {
        return delete(new Criteria("activityHistoricalId", activityHistoricalId));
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

        object.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        object.setClientId(cursor.getLong(cursor.getColumnIndexOrThrow("clientId")));
        object.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
        object.setActivityId(cursor.getLong(cursor.getColumnIndexOrThrow("activityId")));
        object.setActivityHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("activityHistoricalId")));

        return object;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(ActivityTaskCycleExecutionHistorical object, ContentValues values) {
        // An id of 0 is left out of the values entirely, so it is never written as a key; any
        // nonzero id, such as 42, is put as it is.
        if (object.getId() != 0) values.put("id", object.getId());

        values.put("clientId", object.getClientId());
        values.put("taskId", object.getTaskId());
        values.put("activityId", object.getActivityId());
        values.put("activityHistoricalId", object.getActivityHistoricalId());
    }

}
