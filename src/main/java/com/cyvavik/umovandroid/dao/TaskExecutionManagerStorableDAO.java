/*
 * Stores and restores a snapshot of where task execution currently stands: the current task, task
 * type, activity, section, groups, item and activity history record, plus whether the activity
 * task was finalized. readFromCursor and setContentValuesToCreateOrUpdate form a column-for-column
 * mapping. A new field therefore needs a setter call in one and a put in the other, under the same
 * column name. Rows are keyed by id, and the class answers true to the inherited pagination hook.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.TaskExecutionManagerStorable;

public class TaskExecutionManagerStorableDAO extends DAO<TaskExecutionManagerStorable> {

	public TaskExecutionManagerStorableDAO(Context ctx) {
		super("TASKEXECUTIONMANAGERSTORABLE", ctx);
	}

	@Override
	public boolean isRetrieveAllWithoutPagination() {
		return true;
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(TaskExecutionManagerStorable object) {
		// A stored snapshot is matched to the object by id only.
		return new Criteria("id", object.getId());
	}

	@Override
	public TaskExecutionManagerStorable readFromCursor(Cursor c) {
		TaskExecutionManagerStorable taskExecutionManagerStorable = new TaskExecutionManagerStorable();
		taskExecutionManagerStorable.setId(c.getLong(c.getColumnIndexOrThrow("id")));
		taskExecutionManagerStorable.setCurrentTaskId(c.getLong(c.getColumnIndexOrThrow("currentTaskId")));
		taskExecutionManagerStorable.setCurrentActivityTypeId(c.getLong(c.getColumnIndexOrThrow("currentActivityTypeId")));
		taskExecutionManagerStorable.setCurrentActivityTaskId(c.getLong(c.getColumnIndexOrThrow("currentActivityTaskId")));
		taskExecutionManagerStorable.setCurrentSectionId(c.getLong(c.getColumnIndexOrThrow("currentSectionId")));
		taskExecutionManagerStorable.setCurrentMasterGroupId(c.getLong(c.getColumnIndexOrThrow("currentMasterGroupId")));
		taskExecutionManagerStorable.setCurrentItemGroupId(c.getLong(c.getColumnIndexOrThrow("currentItemGroupId")));
		taskExecutionManagerStorable.setCurrentItemId(c.getLong(c.getColumnIndexOrThrow("currentItemId")));
		taskExecutionManagerStorable.setCurrentActivityHistoricalId(c.getLong(c.getColumnIndexOrThrow("currentActivityHistoricalId")));
		// The flag is stored as an integer, and any value other than 1 reads back as false.
		taskExecutionManagerStorable.setActivityTaskFinalized(c.getInt(c.getColumnIndexOrThrow("activityTaskFinalized")) == 1);
		taskExecutionManagerStorable.setCurrentTaskTypeId(c.getLong(c.getColumnIndexOrThrow("currentTaskTypeId")));
		return taskExecutionManagerStorable;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(TaskExecutionManagerStorable object, ContentValues cv) {
		// A zero id means no id has been assigned yet, so the column is omitted rather than
		// written as 0.
		if (object.getId() != 0) {
			cv.put("id", object.getId());
		}

		cv.put("currentTaskId", object.getCurrentTaskId());
		cv.put("currentActivityTypeId", object.getCurrentActivityTypeId());
		cv.put("currentActivityTaskId", object.getCurrentActivityTaskId());
		cv.put("currentSectionId", object.getCurrentSectionId());
		cv.put("currentMasterGroupId", object.getCurrentMasterGroupId());
		cv.put("currentItemGroupId", object.getCurrentItemGroupId());
		cv.put("currentItemId", object.getCurrentItemId());
		cv.put("currentActivityHistoricalId", object.getCurrentActivityHistoricalId());
		// ContentValues holds the Boolean, which SQLite stores as 1 or 0, matching the == 1 test
		// in readFromCursor.
		cv.put("activityTaskFinalized", object.isActivityTaskFinalized());
		cv.put("currentTaskTypeId", object.getCurrentTaskTypeId());
	}
}
