/*
 * Reads task type records and either queues the central id for deletion or creates or updates the
 * type. The choice between create and update depends on whether that id was stored when
 * onExtractBegin ran. onExtractBegin must be called before extraction, since it fills ids.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.TaskTypeService;

import java.util.HashSet;

public class TaskTypeExtractor extends EntityExtractor {

	private final TaskTypeService taskTypeService;
	private HashSet<Long> ids;

	public TaskTypeExtractor(Context context) {
		this.taskTypeService = new TaskTypeService(context);
	}

	/**
	 * Matches on the central id; ids is not extended on create.
	 */
	private void createOrUpdate(final TaskType taskType) {
		if (this.ids.contains(taskType.getCentralId())) {
			taskTypeService.update(taskType);
		} else {
			taskTypeService.create(taskType);
		}

	}

	@Override
	public void extractRecord(final RecordData recordData) {

		final TaskType type = new TaskType();
		type.setCentralId(recordData.getNextLong());
		type.setDescription(recordData.getNextString());

		// Here the delete flag is the third column, after id and description, and every column is
		// still read before the decision at the end.
		final boolean exclui = recordData.getNextBooleanAs1Or0();

		type.setHasAnticipatedControlOnStartTask(recordData.getNextBooleanAs1Or0());
		type.setHasLateControlOnStartTask(recordData.getNextBooleanAs1Or0());
		type.setHasAnticipatedControlOnFinishTask(recordData.getNextBooleanAs1Or0());
		type.setHasLateControlOnFinishTask(recordData.getNextBooleanAs1Or0());
		type.setAlternativeId(recordData.getNextString());
		// Chat is enabled for any positive value, e.g. 2 enables it while 0 or a negative value
		// does not.
		type.setEnableChat(recordData.getNextInt() > 0);
        type.setTasksCanBeScripted(recordData.getNextBooleanAs1Or0());
		type.setCanCreateTask(recordData.getNextBooleanAs1Or0());

		if(exclui) {
			addIdToBeDeleted(type.getCentralId());
		} else {
			createOrUpdate(type);
		}
	}

	@Override
	public CrudService getService() {
		return this.taskTypeService;
	}

	@Override
	public void onExtractBegin() {
		  ids = taskTypeService.retrieveAllIds();
	}

}
