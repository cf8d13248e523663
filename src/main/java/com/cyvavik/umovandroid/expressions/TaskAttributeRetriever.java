/*
 * Answers expression lookups of attributes of the task in context. A static task set by a task
 * list overrides everything while it is non-null. Otherwise getCurrentTask asks the execution
 * manager for the task on the same grouping, then for its current task. getCurrentTaskFieldValue
 * maps fixed names and custom fields 1 to 10 to the task's own getters. Any other id goes to the
 * custom field value service, keyed by task id.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * Reads attributes of the task in context for expressions. A task set by a task list (cards,
 * exhibition fields) wins over the task of the execution manager while it is set.
 */
public class TaskAttributeRetriever extends DefaultEntitiesAttributeRetriever {

	/**
	 * Static, so one value is shared by every instance; it must be set back to null when the
	 * list's work is done, or every later lookup keeps reading that list task.
	 */
	private static Task currentTaskFromTaskListAdapter;

	public TaskAttributeRetriever(Context context, TaskExecutionManager taskExecutionManager) {
		super(context, taskExecutionManager);
	}

	public static void setCurrentTaskFromTaskListAdapter(Task task) {
		currentTaskFromTaskListAdapter = task;
	}

	public static Task getCurrentTaskFromTaskListAdapter() {
		return currentTaskFromTaskListAdapter;
	}

	/**
	 * The list task first, then the task on the same grouping, then the current task.
	 */
	public Task getCurrentTask() {
		if (currentTaskFromTaskListAdapter != null)
			return currentTaskFromTaskListAdapter;
		TaskExecutionManager manager = getTaskExecutionManager();
		if (manager == null)
			return null;
		// With no manager the result is null, and the grouping task is tried before the manager's
		// current task.
		Task task = manager.getCurrentTaskOnSameGroupingForExpression();
		if (task == null)
			task = manager.getCurrentTask();
		return task;
	}

	public String getCurrentTaskDescription() {
		Task task = getCurrentTask();
		// No task gives an empty description rather than null.
		return task == null ? "" : task.getDescription();
	}

	/**
	 * A non-numeric name uses the key "task.<name>", a numeric id "task.customField<id>".
	 */
	private String getFieldDescription(String fieldId) {
		if (isCadastreField(fieldId))
			return LanguageService.getValue(getContext(), "task." + fieldId);
		return LanguageService.getValue(getContext(), "task." + "customField" + fieldId);
	}

	public ExpressionValue getCurrentTaskFieldValue(String fieldId) {
		Task task = getCurrentTask();
		// Without a task or field id, the value is empty and the label null.
		if (task == null || fieldId == null)
			return new ExpressionValue(null, "");

		if (fieldId.equals("alternativeId"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getAlternativeId());
		if (fieldId.equals("description"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getDescription());
		// observation and obs are aliases for the same value.
		if (fieldId.equals("observation") || fieldId.equals("obs"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getObservation());
		if (fieldId.equals("id"))
			return new ExpressionValue(getFieldDescription(fieldId), String.valueOf(task.getId()));
		if (fieldId.equals("dateAndTime"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getDateAndTime());
		if (fieldId.equals("startDateAndTime"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getStartDateAndTime());
		if (fieldId.equals("expectedEndingDateAndTime"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getExpectedEndingDateAndTime());
		// priority is turned into text with String.valueOf, so a priority of 3 becomes "3".
		if (fieldId.equals("priority"))
			return new ExpressionValue(getFieldDescription(fieldId), String.valueOf(task.getPriority()));
		if (fieldId.equals("taskType"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getTaskTypeDescription());
		// icon carries no label: an empty URL gives an empty value, and any other URL gives a
		// SimpleModel wrapping it.
		if (fieldId.equals("icon")) {
			if (TextUtils.isEmpty(task.getUrlIconDownload()))
				return new ExpressionValue("");
			return new ExpressionValue(new SimpleModel(task.getUrlIconDownload()));
		}
		// Only the exact strings "1" to "10" reach these getters; "11" goes to the service below.
		if (fieldId.equals("1"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getCustomField1());
		if (fieldId.equals("2"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getCustomField2());
		if (fieldId.equals("3"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getCustomField3());
		if (fieldId.equals("4"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getCustomField4());
		if (fieldId.equals("5"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getCustomField5());
		if (fieldId.equals("6"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getCustomField6());
		if (fieldId.equals("7"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getCustomField7());
		if (fieldId.equals("8"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getCustomField8());
		if (fieldId.equals("9"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getCustomField9());
		if (fieldId.equals("10"))
			return new ExpressionValue(getFieldDescription(fieldId), task.getCustomField10());

		// Any other id is a task custom field, read from the task's stored values.
		return getCustomFieldValueService().retrieveExpressionValue(task.getId(), fieldId, null, getTaskExecutionManager(), false, false);
	}

	/**
	 * Anything Long.parseLong rejects is a named task attribute.
	 */
	public boolean isCadastreField(String fieldId) {
		// Null and any string Long.parseLong rejects (letters, spaces, values past the long range)
		// count as named attributes, while "7" counts as a custom field.
		try {
			Long.parseLong(fieldId);
			return false;
		} catch (Throwable thr) {
			return true;
		}
	}

	/**
	 * Marks these values as task custom field values.
	 */
	@Override
	public CustomFieldEntityType getCustomFieldEntityType() {
		return CustomFieldEntityType.TASK;
	}
}
