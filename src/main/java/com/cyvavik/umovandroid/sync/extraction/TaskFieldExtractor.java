package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.TaskField;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.TaskFieldService;

/**
 * The task's own fields (observation, filters, end date and time...): field id, default value,
 * editable, mandatory, show on view. Like the location fields, they are fully replaced on each
 * extraction.
 */
public class TaskFieldExtractor extends EntityExtractor {
	private final TaskFieldService taskFieldService;

	public TaskFieldExtractor(Context context) {
		taskFieldService = new TaskFieldService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		TaskField taskField = new TaskField();
		taskField.setFieldId(recordData.getNextInt());
		taskField.setDefaultValue(recordData.getNextString());
		taskField.setEditable(recordData.getNextBooleanAs1Or0());
		taskField.setMandatory(recordData.getNextBooleanAs1Or0());
		taskField.setShowOnView(recordData.getNextBooleanAs1Or0());

		taskFieldService.create(taskField);
	}

	@Override
	public CrudService getService() {
		return taskFieldService;
	}

	/**
	 * Deletes every stored task field before the first record, so nothing from an earlier batch
	 * remains.
	 */
	@Override
	public void onExtractBegin() {
		taskFieldService.deleteAll();
	}
}
