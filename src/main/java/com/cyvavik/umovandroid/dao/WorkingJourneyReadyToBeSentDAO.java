/*
 * Persists WorkingJourney records in the WORKINGJOURNEYREADYTOBESENT table through the generic DAO
 * base, converting each object to a row and back. readFromCursor and
 * setContentValuesToCreateOrUpdate must stay in step: both use the same column names, both store
 * the id lists as comma-joined text, and both keep the duplicate flag as an integer. The flag
 * splits rows into two groups. Rows whose task still lacks a central id are read by
 * retrieveDuplicatedTaskWithoutCentralIdYet, and the rest are read ten at a time by
 * retrieveWithTaskWithCentralIdLimit10. updateTaskId moves rows from the first group to the second
 * by rewriting their taskId and clearing the flag.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.WorkingJourney;

public class WorkingJourneyReadyToBeSentDAO extends DAO<WorkingJourney> {

    /**
     * One converter serves both directions, so the separator used to write activitiesIds and
     * nonconformities is the same one used to split them on read.
     */
    public final StringUtils stringUtils = new StringUtils();

    public WorkingJourneyReadyToBeSentDAO(Context c) {
        super("WORKINGJOURNEYREADYTOBESENT", c);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(WorkingJourney workingJourney) {
        // A row is identified by the pair of taskId and date, so one task can hold several
        // journeys on different dates.
        return new Criteria("taskId", workingJourney.getTaskId()).and("date", workingJourney.getDate());
    }

    @Override
    public String[] getOrderByCollumnNames() {
        return new String[]{"taskId"};
    }

    @Override
    public WorkingJourney readFromCursor(Cursor cursor) {
        WorkingJourney workingJourney = new WorkingJourney();

        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
        // so the query feeding this method must select every column read below.
        int columnIndex = cursor.getColumnIndexOrThrow("taskId");
        workingJourney.setTaskId(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("date");
        workingJourney.setDate(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("clientId");
        workingJourney.setClientId(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("agentId");
        workingJourney.setAgentId(cursor.getLong(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("dateHourFirstExecution");
        workingJourney.setDateHourFirstExecution(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("dateHourLastExecution");
        workingJourney.setDateHourLastExecution(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("totalTaskTime");
        workingJourney.setTotalTaskTime(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("totalWorkedTime");
        workingJourney.setTotalWorkedTime(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("totalNotWorkedTime");
        workingJourney.setTotalNotWorkedTime(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("totalTimeWithoutExecution");
        workingJourney.setTotalTimeWithoutExecution(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("totalTraveledDistance");
        workingJourney.setTotalTraveledDistance(cursor.getDouble(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("negativeExecution");
        workingJourney.setNegativeExecution(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("totalExecutedActivities");
        workingJourney.setTotalExecutedActivities(cursor.getInt(columnIndex));

        // The ids live in one text column joined with commas and are split back into a list of
        // longs here, the reverse of the join in setContentValuesToCreateOrUpdate.
        columnIndex = cursor.getColumnIndexOrThrow("activitiesIds");
        String itemIds = cursor.getString(columnIndex);
        workingJourney.setActivitiesIds(stringUtils.convertStringWithSeparatorAsListOfLong(",", itemIds));

        columnIndex = cursor.getColumnIndexOrThrow("fromDuplicatedTaskWithoutCentralIdYet");
        // The flag is kept as an integer; only the value 1 reads back as true, and any other value
        // reads as false.
        workingJourney.setFromDuplicatedTaskWithoutCentralIdYet(cursor.getInt(columnIndex) == 1);

        columnIndex = cursor.getColumnIndexOrThrow("nonconformities");
        String nonconformities = cursor.getString(columnIndex);
        workingJourney.setNonconformities(stringUtils.convertStringWithSeparatorAsListOfString(",", nonconformities));

        columnIndex = cursor.getColumnIndexOrThrow("locationCoordinate");
        String locationCoordinate = cursor.getString(columnIndex);
        workingJourney.setLocationCoordinate(locationCoordinate);

        columnIndex = cursor.getColumnIndexOrThrow("expectedTraveledDistance");
        workingJourney.setExpectedTraveledDistance(cursor.getDouble(columnIndex));

        columnIndex = cursor.getColumnIndexOrThrow("expectedTaskTime");
        workingJourney.setExpectedTaskTime(cursor.getString(columnIndex));

        return workingJourney;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(WorkingJourney workingJourney, ContentValues contentValues) {
        // Columns written here must match those read in readFromCursor, or a saved journey will
        // not load back.
        contentValues.put("taskId", workingJourney.getTaskId());
        contentValues.put("date", workingJourney.getDate());
        contentValues.put("clientId", workingJourney.getClientId());
        contentValues.put("agentId", workingJourney.getAgentId());
        contentValues.put("dateHourFirstExecution", workingJourney.getDateHourFirstExecution());
        contentValues.put("dateHourLastExecution", workingJourney.getDateHourLastExecution());
        contentValues.put("totalTaskTime", workingJourney.getTotalTaskTime());
        contentValues.put("totalWorkedTime", workingJourney.getTotalWorkedTime());
        contentValues.put("totalNotWorkedTime", workingJourney.getTotalNotWorkedTime());
        contentValues.put("totalTimeWithoutExecution", workingJourney.getTotalTimeWithoutExecution());
        contentValues.put("totalTraveledDistance", workingJourney.getTotalTraveledDistance());
        contentValues.put("negativeExecution", workingJourney.getNegativeExecution());
        contentValues.put("totalExecutedActivities", workingJourney.getTotalExecutedActivities());
        contentValues.put("activitiesIds", stringUtils.convertListOfLongAsStringWithSeparator(",", workingJourney.getActivitiesIds()));
        // Put as a Boolean, which SQLite stores as the integer 1 or 0, the form that
        // readFromCursor compares with 1.
        contentValues.put("fromDuplicatedTaskWithoutCentralIdYet", workingJourney.isFromDuplicatedTaskWithoutCentralIdYet());
        contentValues.put("nonconformities", stringUtils.convertListOfStringAsStringWithSeparator(",", workingJourney.getNonconformities()));
        contentValues.put("locationCoordinate", workingJourney.getLocationCoordinate());
        contentValues.put("expectedTraveledDistance", workingJourney.getExpectedTraveledDistance());
        contentValues.put("expectedTaskTime", workingJourney.getExpectedTaskTime());
    }

    /**
     * Returns the journeys flagged as coming from a duplicated task with no central id yet, which
     * are the rows updateTaskId can later repoint to a new taskId.
     */
    public DataResult<WorkingJourney> retrieveDuplicatedTaskWithoutCentralIdYet() {
        Criteria criteria = new Criteria("fromDuplicatedTaskWithoutCentralIdYet", true);
        return retrieve(criteria);
    }

    public void updateTaskId(long oldTaskId, long newTaskId) {
        // Every row with the old taskId gets the new one and its flag cleared in a single
        // statement; for oldTaskId 3 and newTaskId 120 the text reads update
        // WORKINGJOURNEYREADYTOBESENT set taskId = 120, fromDuplicatedTaskWithoutCentralIdYet = 0
        // where taskId = 3.
        String query = "update WORKINGJOURNEYREADYTOBESENT set taskId = " + newTaskId + ", fromDuplicatedTaskWithoutCentralIdYet = 0 where taskId = " + oldTaskId;
        doQueryBySQL(query);
    }

    /**
     * Only rows whose flag is false are returned, at most 10 per call, so flagged journeys stay
     * out of this batch until updateTaskId clears them.
     */
    public DataResult<WorkingJourney> retrieveWithTaskWithCentralIdLimit10() {
        Criteria criteria = new Criteria("fromDuplicatedTaskWithoutCentralIdYet", false);
        return retrieve(criteria, 10);
    }

}
