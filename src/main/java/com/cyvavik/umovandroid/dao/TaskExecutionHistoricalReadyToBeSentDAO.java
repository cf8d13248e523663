/*
 * Persists task execution history records in a queue table and maps each record to and from table
 * columns. readFromCursor and setContentValuesToCreateOrUpdate are the two halves of that mapping
 * and must name the same columns. The extra methods act on groups of rows: deleteByTaskId and
 * replaceTaskIdWithCentralId select by taskId, and deleteSentHistoricals selects by a list of
 * primary keys.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskExecutionHistorical;

import java.util.List;

public class TaskExecutionHistoricalReadyToBeSentDAO extends
		DAO<TaskExecutionHistorical> {

	public TaskExecutionHistoricalReadyToBeSentDAO(Context ctx) {
		super("TASKEXECUTIONHISTORICALREADYTOBESENT", ctx);
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(TaskExecutionHistorical object) {
		return new Criteria("id", object.getId());
	}

	@Override
	public String[] getOrderByCollumnNames() {
		return new String[]{ "id" };
	}

	@Override
	public TaskExecutionHistorical readFromCursor(Cursor c) {
		TaskExecutionHistorical historical = new TaskExecutionHistorical();
		historical.setId(c.getLong(c.getColumnIndexOrThrow("id")));
		historical.setTaskId(c.getLong(c.getColumnIndexOrThrow("taskId")));
		historical.setHistoricalType(c.getInt(c.getColumnIndexOrThrow("historicalType")));
		historical.setDateAndTime(c.getString(c.getColumnIndexOrThrow("dateAndTime")));
		historical.setSyncCounter(c.getLong(c.getColumnIndexOrThrow("syncCounter")));
		historical.setActivityHistoricalId(c.getLong(c.getColumnIndexOrThrow("activityHistoricalId")));
		// Booleans are stored as integers, so only 1 reads back as true.
		historical.setBackgroundExecution(c.getInt(c.getColumnIndexOrThrow("backgroundExecution")) == 1);
		return historical;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(TaskExecutionHistorical object, ContentValues cv) {
		// A zero id is treated as unassigned and left out, so the row is written without an
		// explicit id.
		if (object.getId() != 0) {
			cv.put("id", object.getId());
		}
		
		cv.put("taskId", object.getTaskId());
		cv.put("historicalType", object.getHistoricalType());
		cv.put("dateAndTime", object.getDateAndTime());
		cv.put("syncCounter", object.getSyncCounter());
		cv.put("activityHistoricalId", object.getActivityHistoricalId());
		cv.put("backgroundExecution", object.isBackgroundExecution());

	}

	public DataResult<TaskExecutionHistorical> deleteByTaskId(long localTaskId) {
		Criteria c = new Criteria("taskId", localTaskId);
		return delete(c);
	}

	/**
	 * Rewrites every row with the local task id in one update; for example, calling with (12,
	 * 9001) turns all rows with taskId 12 into taskId 9001. The update's result is discarded.
	 */
	public void replaceTaskIdWithCentralId(long localTaskId, long centralTaskId) {
		Criteria c = new Criteria("taskId", localTaskId);
		ContentValues cv = new ContentValues();
		cv.put("taskId", centralTaskId);
		update(cv, c);
	}

	public DataResult<TaskExecutionHistorical> deleteSentHistoricals(List<Long> idsList) {
		// Matches rows whose id is any of the given values.
		Criteria c = new Criteria("id", "IN", idsList);
		return delete(c);
	}
}
