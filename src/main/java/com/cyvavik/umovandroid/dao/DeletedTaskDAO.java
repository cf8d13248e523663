/*
 * Maps DeletedTask records, each a task id paired with a location id, to and from the DELETEDTASKS
 * table for the generic DAO base, with results ordered by taskId.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DeletedTask;

public class DeletedTaskDAO extends DAO<DeletedTask> {

	public DeletedTaskDAO(Context oContext) {
		super("DELETEDTASKS", oContext);
	}

	public String[] getOrderByCollumnNames() {
		return new String[]{"taskId"};
	}

	public Criteria getDefaultCriteriaToCompare(DeletedTask pDeletedTask) {
		// The criteria names only the taskId column and carries no value taken from the passed
		// task.
		return new Criteria("taskId");
	}

	@Override
	public DeletedTask readFromCursor(Cursor c) {
		DeletedTask dt = new DeletedTask();
		dt.setTaskId(c.getLong(c.getColumnIndexOrThrow("taskId")));
		dt.setLocationId(c.getLong(c.getColumnIndexOrThrow("locationId")));
		return dt;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(DeletedTask dt,
			ContentValues values) {
		// Both ids are written on every create or update, including when they are 0.
		values.put("taskId", dt.getTaskId());
		values.put("locationId", dt.getLocationId());
	}

}
