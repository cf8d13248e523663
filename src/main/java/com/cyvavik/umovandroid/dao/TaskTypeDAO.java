/*
 * Maps task types between the TASKTYPE table and TaskType objects, keyed by the central id.
 * Several columns are named differently from the properties they fill: hasEarlyStart and
 * hasEarlyEnd hold the anticipated start and finish controls, and hasLateStart and hasLateEnd hold
 * the late ones. readFromCursor and setContentValuesToCreateOrUpdate must keep that pairing in
 * step. Lookups by id and the list of types that allow task creation go through Criteria queries,
 * with description given as the ordering column.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskType;

import java.util.List;

public class TaskTypeDAO extends DAO<TaskType> {

	public TaskTypeDAO(Context ctx) {
		super("TASKTYPE", ctx);
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(TaskType object) {
		// Types are matched by centralId, the same column getKeyField names.
		return new Criteria("centralId", object.getCentralId());
	}

	@Override
	public TaskType readFromCursor(Cursor c) {
		TaskType taskType = new TaskType();
		taskType.setCentralId(c.getLong(c.getColumnIndexOrThrow("centralId")));
		taskType.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
		// The early columns feed the anticipated-control setters; swapping these lines with the
		// late ones would silently exchange the two controls.
		taskType.setHasAnticipatedControlOnStartTask(c.getInt(c.getColumnIndexOrThrow("hasEarlyStart")) == 1);
		taskType.setHasLateControlOnStartTask(c.getInt(c.getColumnIndexOrThrow("hasLateStart")) == 1);
		taskType.setHasAnticipatedControlOnFinishTask(c.getInt(c.getColumnIndexOrThrow("hasEarlyEnd")) == 1);
		taskType.setHasLateControlOnFinishTask(c.getInt(c.getColumnIndexOrThrow("hasLateEnd")) == 1);
		taskType.setAlternativeId(c.getString(c.getColumnIndexOrThrow("alternativeId")));
		taskType.setEnableChat(c.getInt(c.getColumnIndexOrThrow("enableChat")) == 1);
		taskType.setTasksCanBeScripted(c.getInt(c.getColumnIndexOrThrow("tasksCanBeScripted")) == 1);
		taskType.setCanCreateTask(c.getInt(c.getColumnIndexOrThrow("canCreateTask")) == 1);
		return taskType;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(TaskType object, ContentValues cv) {
		// centralId is always written because it is the key, and this mapping has no separate id
		// column.
		cv.put("centralId", object.getCentralId());
		cv.put("description", object.getDescription());
		cv.put("hasEarlyStart", object.hasAnticipatedControlOnStartTask());
		cv.put("hasLateStart", object.hasLateControlOnStartTask());
		cv.put("hasEarlyEnd", object.hasAnticipatedControlOnFinishTask());
		cv.put("hasLateEnd", object.hasLateControlOnFinishTask());
		cv.put("alternativeId", object.getAlternativeId());
		cv.put("enableChat", object.isEnableChat());
		cv.put("tasksCanBeScripted", object.isTasksCanBeScripted());
		cv.put("canCreateTask", object.isCanCreateTask());

	}

	@Override
	public String[] getOrderByCollumnNames() {
		return new String[]{"description"};
	}

	@Override
	public String getKeyField() {
		return "centralId";
	}

	@Override
	public TaskType retrieveById(long centralId) {
		// The id passed in is a central id, so the query targets centralId and returns the first
		// match.
		Criteria c = new Criteria("centralId", centralId);
		DataResult<TaskType> result = retrieve(c);
		return result.getFirstElementFromQueryResult();
	}

	public List<TaskType> retrieveCanCreateTask() {
		// Selects only types whose canCreateTask flag is set.
		Criteria c = new Criteria("canCreateTask", true);
		return retrieve(c).getQueryResult();
	}
	
}
