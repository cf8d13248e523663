/*
 * Reads task item records. When a record's leading flag is 1, its id is queued for deletion;
 * otherwise a new TaskItem is created, unless its id was among those stored when onExtractBegin
 * loaded them. Stored items are never updated.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.TaskItem;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.TaskItemService;

import java.util.HashSet;

public class TaskItemExtractor extends EntityExtractor{

	private TaskItemService taskItemService;
	private HashSet<Long> ids;

	public TaskItemExtractor(Context context) {
		this.taskItemService = new TaskItemService(context);
	}

	@Override
	public void extractRecord(final RecordData recordData) {

		// The delete flag comes before the id; for a deleted record the remaining columns are left
		// unread.
		final boolean exclui = recordData.getNextBooleanAs1Or0();
		final long taskItemId = recordData.getNextLong();
		if(exclui) {
			addIdToBeDeleted(taskItemId);
			return;
		}

		// Ids already stored are left as they are, and the task and item columns are not read.
		if(ids.contains(taskItemId)){
			return;
		}

		TaskItem taskItem = new TaskItem();
		taskItem.setId(taskItemId);
		taskItem.setTaskId(recordData.getNextLong());
		taskItem.setItemId(recordData.getNextLong());
		this.taskItemService.create(taskItem);

	}

	@Override
	public CrudService getService() {
		return this.taskItemService;
	}

	@Override
	public void onExtractBegin() {
		ids = taskItemService.retrieveAllIds();
	}

}
