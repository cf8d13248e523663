/*
 * Maps ActivityHistorical objects to and from the ACTIVITYHISTORICALREADYTOBESENT table through
 * the generic DAO base. It also provides counts, lookups by task or origin historical, and
 * deletions of given ids or of background rows. Its mapping covers fewer columns than
 * ActivityHistoricalDAO: blockActivityTaskExecutionEdit and completed are neither read nor written
 * here. Objects read from this table therefore do not have those two fields set by readFromCursor.
 * The id is always written, so a row keeps the id of the entity passed in.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.List;

public class ActivityHistoricalReadyToBeSentDAO extends DAO<ActivityHistorical> {

    public ActivityHistoricalReadyToBeSentDAO(Context context) {

        super("ACTIVITYHISTORICALREADYTOBESENT", context);
    }

    /**
     * Counts only rows whose waitingForMandatorySync flag is true.
     */
    public int getHistoricalWaitingForMandatorySyncCount() {

        return getRecordsCount(new Criteria("waitingForMandatorySync", true));
    }

    /**
     * Deletes every row flagged as a background execution, whatever its task.
     */
    public DataResult<ActivityHistorical> deleteBackgroundHistoricals() {

        return delete(new Criteria("backgroundExecution", true));
    }

    /**
     * True only when exactly one row has this id; no match gives false.
     */
    public boolean thereIsActivityHistoricalReadyToBeSent(long activityHistoricalId) {

        return getRecordsCount(new Criteria("id", activityHistoricalId)) == 1;
    }

    /**
     * Same re-keying as in ActivityHistoricalDAO: all rows with taskId oldId get newId and
     * taskUsingInternalId false. The two tables have to be updated separately for a task to move
     * in both.
     */
    public void replaceTaskIdWithCentralId(long oldId, long newId) {

        Criteria criteria = new Criteria("taskId", oldId);

        ContentValues values = new ContentValues();

        values.put("taskId", newId);
        values.put("taskUsingInternalId", false);

        update(values, criteria);
    }

    /**
     * Finds rows through the originHistoricalId column, not through their own id.
     */
    public DataResult<ActivityHistorical> retrieveByOriginHistoricalId(long historicalId) {

        return retrieve(new Criteria("originHistoricalId", historicalId));
    }

    public DataResult<ActivityHistorical> retrieveByTaskId(long taskId) {

        return retrieve(new Criteria("taskId", taskId));
    }

    /**
     * Deletes all rows whose id is in the given list, through an IN criterion.
     */
    public DataResult<ActivityHistorical> deleteSentHistoricals(List<Long> historicalIds) {

        return delete(new Criteria("id", "IN", historicalIds));
    }

    /**
     * True when this task has at least one row in the table.
     */
    public boolean thereAreHistoricalsReadyToBeSentByTaskId(long taskId) {

        return getRecordsCount(new Criteria("taskId", taskId)) > 0;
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
        activityHistorical.setRequestHistoricalApproval(cursor.getInt(cursor.getColumnIndexOrThrow("requestHistoricalApproval")) == 1 ? true : false);
        activityHistorical.setHasAudioByActivityTask(cursor.getInt(cursor.getColumnIndexOrThrow("hasAudioByActivityTask")) == 1 ? true : false);
        activityHistorical.setDownloadedActivityHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("downloadedActivityHistoricalId")));
        activityHistorical.setMediaHistoricalCount(cursor.getInt(cursor.getColumnIndexOrThrow("mediaHistoricalCount")));
        activityHistorical.setOriginHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("originHistoricalId")));
        activityHistorical.setActivityTaskHasFinalized(cursor.getInt(cursor.getColumnIndexOrThrow("activityTaskHasFinalized")) == 1 ? true : false);
        activityHistorical.setActivitiesTaskIdsHiddenByValidationExpression(
                cursor.getString(cursor.getColumnIndexOrThrow("activitiesTaskIdsHiddenByValidationExpressionList"))
        );
        activityHistorical.setActivityTaskExecutionType(cursor.getInt(cursor.getColumnIndexOrThrow("activityTaskExecutionType")));

        return activityHistorical;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(ActivityHistorical activityHistorical, ContentValues values) {

        // Written even when zero, unlike ActivityHistoricalDAO, so the id in the row is always the
        // one carried by the entity.
        values.put("id", activityHistorical.getId());
        values.put("taskId", activityHistorical.getTaskId());
        values.put("activityId", activityHistorical.getActivityId());
        values.put("dateAndTimeStart", activityHistorical.getDateAndTimeStart());
        values.put("dateAndTimeFinish", activityHistorical.getDateAndTimeFinish());
        values.put("photoIdentifier", activityHistorical.getIdentifier());
        values.put("changeStatusToReturnedFromField", activityHistorical.isChangeStatusToReturnedFromField());
        values.put("syncCounter", activityHistorical.getSyncCounter());
        // Uses the string form of the completed section ids, matching what readFromCursor passes
        // to setCompletedSectionsIdsList.
        values.put("completedSectionsIdsList", activityHistorical.getCompletedSectionsIdsAsString());
        values.put("taskUsingInternalId", activityHistorical.isTaskUsingInternalId());
        values.put("activityTaskDescription", activityHistorical.getActivityTaskDescription());
        values.put("activityTaskAlternativeId", activityHistorical.getActivityTaskAlternativeId());
        values.put("completedItemGroupsIdsList", activityHistorical.getCompletedItemGroupsList());
        values.put("waitingForMandatorySync", activityHistorical.isWaitingForMandatorySync());
        values.put("locationDescription", activityHistorical.getLocationDescription());
        values.put("backgroundExecution", activityHistorical.isBackgroundExecution());
        values.put("requestHistoricalApproval", activityHistorical.isRequestHistoricalApproval());
        values.put("hasAudioByActivityTask", activityHistorical.isHasAudioByActivityTask());
        values.put("downloadedActivityHistoricalId", activityHistorical.getDownloadedActivityHistoricalId());
        values.put("mediaHistoricalCount", activityHistorical.getMediaHistoricalCount());
        values.put("originHistoricalId", activityHistorical.getOriginHistoricalId());
        values.put("activityTaskHasFinalized", activityHistorical.isActivityTaskHasFinalized());
        values.put("activitiesTaskIdsHiddenByValidationExpressionList", activityHistorical.getActivitiesTaskIdsHiddenByValidationExpression());
        values.put("activityTaskExecutionType", activityHistorical.getActivityTaskExecutionType());
    }

    @Override
    public String[] getOrderByCollumnNames() {
        return new String[]{"id"};
    }
}
