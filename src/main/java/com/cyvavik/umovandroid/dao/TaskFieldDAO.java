/*
 * Maps field configuration rows, keyed by fieldId, between the TASKFIELD table and TaskField
 * objects. Each row holds a default value and editable, mandatory and show-on-view flags. Two
 * queries return the fields marked for display, one of them narrowed to a fixed set of field ids.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.TaskField;

import java.util.Arrays;
import java.util.List;

public class TaskFieldDAO extends DAO<TaskField> {

	public TaskFieldDAO(Context ctx) {
		super("TASKFIELD", ctx);
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(TaskField object) {
		// fieldId is the identity of a row; this mapping reads and writes no separate id column.
		return new Criteria("fieldId",
				object.getFieldId());
	}

	@Override
	public TaskField readFromCursor(Cursor c) {
		TaskField taskField = new TaskField();

		taskField.setFieldId(c.getInt(c
				.getColumnIndexOrThrow("fieldId")));
		taskField.setDefaultValue(c
				.getString(c
						.getColumnIndexOrThrow("defaultValue")));
		// Flags are read as integers and compared with 1, matching the 1 or 0 that Boolean values
		// are stored as.
		taskField.setEditable(c
				.getInt(c
						.getColumnIndexOrThrow("editable")) == 1);
		taskField.setMandatory(c
				.getInt(c
						.getColumnIndexOrThrow("mandatory")) == 1);
		taskField.setShowOnView(c
				.getInt(c
						.getColumnIndexOrThrow("showOnView")) == 1);
		return taskField;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(TaskField object,
			ContentValues cv) {
		cv.put("fieldId", object.getFieldId());
		cv.put("defaultValue",
				object.getDefaultValue());
		cv.put("editable", object.isEditable());
		cv.put("mandatory", object.isMandatory());
		cv.put("showOnView",
				object.isShowOnView());
	}

	public List<TaskField> retrieveAllFieldsWhenIsVisibleForShowOnView() {
		// Uses 1 rather than true, the integer form the flag has in the table.
		Criteria c = new Criteria("showOnView", 1);
		return retrieve(c).getQueryResult();
	}

	public List<TaskField> retrieveTaskFiltersWhenVisibileToShowOnView() {
		// Only these three ids are kept; changing the set changes which visible fields this method
		// returns.
		List<Integer> fieldsId = Arrays.asList(15, 16, 17);
		// Both conditions must hold: the field is marked for display and its id is in the list.
		Criteria c = new Criteria("showOnView", 1).and("fieldId", "in", fieldsId);
		return retrieve(c).getQueryResult();

	}
}
