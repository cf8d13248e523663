/*
 * Stores per-task working-journey records in WORKINGJOURNEY, where each record is identified by
 * its taskId and date pair. A WorkingJourney is mapped to and from a row by readFromCursor and
 * setContentValuesToCreateOrUpdate. Two list-valued properties are flattened to comma-separated
 * text by a shared StringUtils instance. Records made for a task that had no central id yet carry
 * a flag. The retrieveDuplicatedTaskWithoutCentralIdYet method finds these records, and
 * updateTaskId later moves them to the new task id and clears the flag in one statement.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.WorkingJourney;

public class WorkingJourneyDAO extends DAO<WorkingJourney> {
	
	/**
	 * Used on both write and read with ',' as the separator, so activitiesIds and nonconformities
	 * are always split with the same separator they were joined with.
	 */
	public final StringUtils stringUtils = new StringUtils();

	public WorkingJourneyDAO(Context context) {
		super("WORKINGJOURNEY", context);
	}
	
	public DataResult<WorkingJourney> deleteByTaskId(long taskId) {
		Criteria criterias = new Criteria("taskId", taskId);
		return delete(criterias);
	}

	@Override
	public String[] getOrderByCollumnNames() {
		return new String[]{"taskId"};
	}

	/**
	 * The date is matched against the stored text exactly, so currentDate must use the same format
	 * that setDate wrote. The first row of the result is returned.
	 */
	public WorkingJourney getWorkingJourneyByTaskIdAndCurrentDate(long taskId, String currentDate) {
		Criteria criteria = new Criteria("taskId", taskId)
				.and("date", currentDate);
		return retrieve(criteria).getFirstElementFromQueryResult();
	}

	public DataResult<WorkingJourney> retrieveByTaskId(long taskId) {
		Criteria criteria = new Criteria("taskId", taskId);
		return retrieve(criteria);
	}

	public DataResult<WorkingJourney> retrieveDuplicatedTaskWithoutCentralIdYet() {
		// The true value is compared against the 1/0 flag that setContentValuesToCreateOrUpdate
		// writes from the boolean.
		Criteria criteria = new Criteria("fromDuplicatedTaskWithoutCentralIdYet", true);
		return retrieve(criteria);
	}

	public void updateTaskId(long oldTaskId, long newTaskId) {
		// Both ids are concatenated into the statement as numbers. Every row of the old task,
		// across all dates, is reassigned and unflagged in a single pass. For example, oldTaskId 5
		// and newTaskId 120 move all rows of task 5 to task 120, and each moved row has
		// fromDuplicatedTaskWithoutCentralIdYet set to 0.
		String sql = "update WORKINGJOURNEY set taskId = " + newTaskId + ", fromDuplicatedTaskWithoutCentralIdYet = 0 where taskId = " + oldTaskId;
		doQueryBySQL(sql);
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(WorkingJourney vo) {
		// A stored journey matches an object when both the taskId and the date text are equal, so
		// one task can hold one record per distinct date string.
		return new Criteria("taskId", vo.getTaskId()).
				and("date", vo.getDate());
	}

	@Override
	public WorkingJourney readFromCursor(Cursor cursor) {
		WorkingJourney result = new WorkingJourney();
		
		result.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
		result.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
		result.setClientId(cursor.getLong(cursor.getColumnIndexOrThrow("clientId")));
		result.setAgentId(cursor.getLong(cursor.getColumnIndexOrThrow("agentId")));
		result.setDateHourFirstExecution(cursor.getString(cursor.getColumnIndexOrThrow("dateHourFirstExecution")));
		result.setDateHourLastExecution(cursor.getString(cursor.getColumnIndexOrThrow("dateHourLastExecution")));
		result.setTotalTaskTime(cursor.getString(cursor.getColumnIndexOrThrow("totalTaskTime")));
		result.setTotalWorkedTime(cursor.getString(cursor.getColumnIndexOrThrow("totalWorkedTime")));
		result.setTotalNotWorkedTime(cursor.getString(cursor.getColumnIndexOrThrow("totalNotWorkedTime")));
		result.setTotalTimeWithoutExecution(cursor.getString(cursor.getColumnIndexOrThrow("totalTimeWithoutExecution")));
		result.setTotalTraveledDistance(cursor.getDouble(cursor.getColumnIndexOrThrow("totalTraveledDistance")));
		result.setNegativeExecution(cursor.getString(cursor.getColumnIndexOrThrow("negativeExecution")));
		result.setTotalExecutedActivities(cursor.getInt(cursor.getColumnIndexOrThrow("totalExecutedActivities")));
		// The stored comma-separated text is turned back into a list of longs, mirroring the join
		// done in setContentValuesToCreateOrUpdate.
		result.setActivitiesIds(stringUtils.convertStringWithSeparatorAsListOfLong(",", cursor.getString(cursor.getColumnIndexOrThrow("activitiesIds"))));
		// The stored integer is compared with 1, so any value other than 1 reads as false.
		result.setFromDuplicatedTaskWithoutCentralIdYet(cursor.getInt(cursor.getColumnIndexOrThrow("fromDuplicatedTaskWithoutCentralIdYet")) == 1);
		result.setNonconformities(stringUtils.convertStringWithSeparatorAsListOfString(",", cursor.getString(cursor.getColumnIndexOrThrow("nonconformities"))));
		result.setLocationCoordinate(cursor.getString(cursor.getColumnIndexOrThrow("locationCoordinate")));
		result.setExpectedTraveledDistance(cursor.getDouble(cursor.getColumnIndexOrThrow("expectedTraveledDistance")));
		result.setExpectedTaskTime(cursor.getString(cursor.getColumnIndexOrThrow("expectedTaskTime")));
		
		return result;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(WorkingJourney vo, ContentValues contentValues) {
		contentValues.put("taskId", vo.getTaskId());
		contentValues.put("date", vo.getDate());
		contentValues.put("clientId", vo.getClientId());
		contentValues.put("agentId", vo.getAgentId());
		contentValues.put("dateHourFirstExecution", vo.getDateHourFirstExecution());
		contentValues.put("dateHourLastExecution", vo.getDateHourLastExecution());
		contentValues.put("totalTaskTime", vo.getTotalTaskTime());
		contentValues.put("totalWorkedTime", vo.getTotalWorkedTime());
		contentValues.put("totalNotWorkedTime", vo.getTotalNotWorkedTime());
		contentValues.put("totalTimeWithoutExecution", vo.getTotalTimeWithoutExecution());
		contentValues.put("totalTraveledDistance", vo.getTotalTraveledDistance());
		contentValues.put("negativeExecution", vo.getNegativeExecution());
		contentValues.put("totalExecutedActivities", vo.getTotalExecutedActivities());
		// The id list is joined into one text column with ',' as the separator, and readFromCursor
		// splits it back on the same separator.
		contentValues.put("activitiesIds", stringUtils.convertListOfLongAsStringWithSeparator(",", vo.getActivitiesIds()));
		contentValues.put("fromDuplicatedTaskWithoutCentralIdYet", vo.isFromDuplicatedTaskWithoutCentralIdYet());
		contentValues.put("nonconformities", stringUtils.convertListOfStringAsStringWithSeparator(",", vo.getNonconformities()));
		contentValues.put("locationCoordinate", vo.getLocationCoordinate());
		contentValues.put("expectedTraveledDistance", vo.getExpectedTraveledDistance());
		contentValues.put("expectedTaskTime", vo.getExpectedTaskTime());
	}

}
