/*
 * Maps ActivityHistorical objects to and from rows of the ACTIVITYHISTORICAL table through the
 * generic DAO base, and adds queries by task, activity and completion state. readFromCursor and
 * setContentValuesToCreateOrUpdate cover the same set of columns, so a column added to one must be
 * added to the other. Boolean fields are written through ContentValues and read back with getInt,
 * where only 1 counts as true. getColumnIndexOrThrow makes a read fail with an exception when a
 * column is missing from the cursor. replaceTaskIdWithCentralId lets rows move from a task's
 * internal id to another id after the fact.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;

import java.util.List;

public class ActivityHistoricalDAO extends DAO<ActivityHistorical> {

    public ActivityHistoricalDAO(Context context) {

        super("ACTIVITYHISTORICAL", context);
    }

    /**
     * Updates every row whose taskId equals oldId, setting it to newId and marking
     * taskUsingInternalId false. No rows are touched when no row has oldId.
     */
    public void replaceTaskIdWithCentralId(long oldId, long newId) {

        Criteria criteria = new Criteria("taskId", oldId);

        ContentValues values = new ContentValues();

        values.put("taskId", newId);
        values.put("taskUsingInternalId", false);

        update(values, criteria);
    }

    public DataResult<ActivityHistorical> retrieveByActivityId(long activityId) {

        return retrieve(new Criteria("activityId", activityId));
    }

    public DataResult<ActivityHistorical> retrieveByTask(long taskId) {

        return retrieve(new Criteria("taskId", taskId));
    }

    /**
     * Rows flagged as background executions are excluded, so only foreground histories of this
     * task and activity are returned.
     */
    public DataResult<ActivityHistorical> retrieveByTaskAndActivityTask(long taskId, long activityId) {
        Criteria criteria = new Criteria("taskId", taskId);
        criteria.and("activityId", activityId);
        criteria.and("backgroundExecution", false);

        return retrieve(criteria);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(ActivityHistorical entity) {

        return new Criteria("id", entity.getId());
    }

    @Override
    public ActivityHistorical readFromCursor(Cursor cursor) {

        ActivityHistorical activityHistorical = new ActivityHistorical();

        activityHistorical.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        activityHistorical.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
        activityHistorical.setActivityId(cursor.getLong(cursor.getColumnIndexOrThrow("activityId")));
        activityHistorical.setDateAndTimeStart(cursor.getString(cursor.getColumnIndexOrThrow("dateAndTimeStart")));
        activityHistorical.setDateAndTimeFinish(cursor.getString(cursor.getColumnIndexOrThrow("dateAndTimeFinish")));
        activityHistorical.setIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("photoIdentifier")));
        // Any stored value other than 1, including 0 or another integer, reads as false.
        activityHistorical.setChangeStatusToReturnedFromField(cursor.getInt(cursor.getColumnIndexOrThrow("changeStatusToReturnedFromField")) == 1 ? true : false);
        activityHistorical.setSyncCounter(cursor.getLong(cursor.getColumnIndexOrThrow("syncCounter")));
        activityHistorical.setCompletedSectionsIdsList(cursor.getString(cursor.getColumnIndexOrThrow("completedSectionsIdsList")));
        activityHistorical.setTaskUsingInternalId(cursor.getInt(cursor.getColumnIndexOrThrow("taskUsingInternalId")) == 1);
        activityHistorical.setActivityTaskDescription(cursor.getString(cursor.getColumnIndexOrThrow("activityTaskDescription")));
        activityHistorical.setActivityTaskAlternativeId(cursor.getString(cursor.getColumnIndexOrThrow("activityTaskAlternativeId")));
        activityHistorical.setCompletedItemGroupsList(cursor.getString(cursor.getColumnIndexOrThrow("completedItemGroupsIdsList")));
        activityHistorical.setWaitingForMandatorySync(cursor.getInt(cursor.getColumnIndexOrThrow("waitingForMandatorySync")) == 1 ? true : false);
        activityHistorical.setLocationDescription(cursor.getString(cursor.getColumnIndexOrThrow("locationDescription")));
        activityHistorical.setBackgroundExecution(cursor.getInt(cursor.getColumnIndexOrThrow("backgroundExecution")) == 1 ? true : false);
        activityHistorical.setBlockActivityTaskExecutionEdit(cursor.getInt(cursor.getColumnIndexOrThrow("blockActivityTaskExecutionEdit")) == 1 ? true : false);
        activityHistorical.setRequestHistoricalApproval(cursor.getInt(cursor.getColumnIndexOrThrow("requestHistoricalApproval")) == 1 ? true : false);
        activityHistorical.setHasAudioByActivityTask(cursor.getInt(cursor.getColumnIndexOrThrow("hasAudioByActivityTask")) == 1 ? true : false);
        activityHistorical.setOriginHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("originHistoricalId")));
        activityHistorical.setCompleted(cursor.getInt(cursor.getColumnIndexOrThrow("completed")) == 1 ? true : false);
        activityHistorical.setDownloadedActivityHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("downloadedActivityHistoricalId")));
        activityHistorical.setMediaHistoricalCount(cursor.getInt(cursor.getColumnIndexOrThrow("mediaHistoricalCount")));
        activityHistorical.setActivityTaskHasFinalized(cursor.getInt(cursor.getColumnIndexOrThrow("activityTaskHasFinalized")) == 1 ? true : false);
        activityHistorical.setActivitiesTaskIdsHiddenByValidationExpression(
                cursor.getString(cursor.getColumnIndexOrThrow("activitiesTaskIdsHiddenByValidationExpressionList"))
        );
        activityHistorical.setActivityTaskExecutionType(cursor.getInt(cursor.getColumnIndexOrThrow("activityTaskExecutionType")));

        return activityHistorical;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(ActivityHistorical activityHistorical, ContentValues values) {

        // A zero id is left out of the values, so the id column is written only for entities that
        // already have a non-zero id.
        if (activityHistorical.getId() != 0) {
            values.put("id", activityHistorical.getId());
        }

        values.put("taskId", activityHistorical.getTaskId());
        values.put("activityId", activityHistorical.getActivityId());
        values.put("dateAndTimeStart", activityHistorical.getDateAndTimeStart());
        values.put("dateAndTimeFinish", activityHistorical.getDateAndTimeFinish());
        values.put("photoIdentifier", activityHistorical.getIdentifier());
        values.put("changeStatusToReturnedFromField", activityHistorical.isChangeStatusToReturnedFromField());
        values.put("syncCounter", activityHistorical.getSyncCounter());
        // The completed section ids are written as one string and read back through
        // setCompletedSectionsIdsList, so both sides must agree on the string form.
        values.put("completedSectionsIdsList", activityHistorical.getCompletedSectionsIdsAsString());
        values.put("taskUsingInternalId", activityHistorical.isTaskUsingInternalId());
        values.put("activityTaskDescription", activityHistorical.getActivityTaskDescription());
        values.put("activityTaskAlternativeId", activityHistorical.getActivityTaskAlternativeId());
        values.put("completedItemGroupsIdsList", activityHistorical.getCompletedItemGroupsList());
        values.put("waitingForMandatorySync", activityHistorical.isWaitingForMandatorySync());
        values.put("locationDescription", activityHistorical.getLocationDescription());
        values.put("backgroundExecution", activityHistorical.isBackgroundExecution());
        values.put("blockActivityTaskExecutionEdit", activityHistorical.isBlockActivityTaskExecutionEdit());
        values.put("completed", activityHistorical.isCompleted());
        values.put("requestHistoricalApproval", activityHistorical.isRequestHistoricalApproval());
        values.put("hasAudioByActivityTask", activityHistorical.isHasAudioByActivityTask());
        values.put("downloadedActivityHistoricalId", activityHistorical.getDownloadedActivityHistoricalId());
        values.put("mediaHistoricalCount", activityHistorical.getMediaHistoricalCount());
        values.put("originHistoricalId", activityHistorical.getOriginHistoricalId());
        values.put("activityTaskHasFinalized", activityHistorical.isActivityTaskHasFinalized());
        values.put("activitiesTaskIdsHiddenByValidationExpressionList", activityHistorical.getActivitiesTaskIdsHiddenByValidationExpression());
        values.put("activityTaskExecutionType", activityHistorical.getActivityTaskExecutionType());
    }

    /**
     * Counts rows of this task with completed false, and returns true as soon as that count is at
     * least one.
     */
    public boolean thereAreIncompletedHistoricals(Task task) {

        Criteria criteria = new Criteria("completed", false).and("taskId", task.getId());

        return getRecordsCount(criteria) > 0;
    }

    /**
     * Adds a raw SQL fragment to the task filter that excludes the given activity ids. Example:
     * taskId 10 and ids [3, 7] produce "activityId not in(3,7)" joined to taskId = 10. An empty
     * list adds no fragment, so every row of the task is returned.
     */
    public DataResult<ActivityHistorical> retrieveByTaskIdAndActivityIdNotIn(long taskId, List<Long> activitiesIds) {

        Criteria taskIdCriteria = new Criteria("taskId", taskId);
        if (activitiesIds.size() > 0) {

            StringBuilder extraCriteria = new StringBuilder("activityId not in(");
            for (Long activitiesId : activitiesIds) {

                extraCriteria.append(activitiesId.longValue());
                extraCriteria.append(',');
            }
            // Removes the comma left after the last id. This is reached only when at least one id
            // was appended.
            extraCriteria.deleteCharAt(extraCriteria.length() - 1);
            extraCriteria.append(')');

            taskIdCriteria.and(new Criteria(extraCriteria.toString()));
        }

        return retrieve(taskIdCriteria);
    }

    @Override
    public String[] getOrderByCollumnNames() {
        return new String[]{"id"};
    }
}
