/*
 * Links tasks to items in the TASKITEM table, one row per task–item pair with its own id. Besides
 * the row mapping, it finds a link's id from a task id and an item id, and tells whether a task
 * has any linked items.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskItem;

public class TaskItemDAO extends DAO<TaskItem> {
	
	public TaskItemDAO(Context ctx) {
		super("TASKITEM", ctx);
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(TaskItem object) {
		return new Criteria("id", object.getId());
	}

	@Override
	public TaskItem readFromCursor(Cursor c) {
		TaskItem item = new TaskItem();
		item.setId(c.getLong(c.getColumnIndexOrThrow("id")));
		item.setTaskId(c.getLong(c.getColumnIndexOrThrow("taskId")));
		item.setItemId(c.getLong(c.getColumnIndexOrThrow("itemId")));
		return item;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(TaskItem object, ContentValues cv) {
		// The id is written even when it is 0; there is no zero check here.
		cv.put("id", object.getId());
		cv.put("taskId", object.getTaskId());
		cv.put("itemId", object.getItemId());

	}

	public long getIdByTaskAndItem(long localTaskId, long centralItemId) {
		Criteria c = new Criteria("taskId", localTaskId).and("itemId", centralItemId);
		DataResult<TaskItem> result = retrieve(c);
		TaskItem taskItem = result.getFirstElementFromQueryResult();
		// No matching link yields 0 rather than null; for (5, 40) with no such row the result is
		// 0.
		if(taskItem == null)
			return 0l;
		else
			return taskItem.getId();
	}
	
	public boolean hasItemsOnTask(long taskId) {
		// taskId is a long, so the concatenated text holds only digits and an optional minus sign.
		// count(1) counts the task's rows, and any count above 0 means true.
		int count = getRecordsCountBySQL("select count(1) from TaskItem where taskId = " + taskId);
		return count > 0;
	}

}
