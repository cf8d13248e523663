/*
 * Yields the description or alternative id of the current task's task type, chosen by fieldId, for
 * use in formulas. The result stays the empty value created first in four cases: no current task,
 * a task type id of zero or below, no type found, or any other fieldId. As in the sibling
 * operands, the label is built from the value before the substring step.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.taskType;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.TaskTypeService;

import java.util.List;

@FormulaOperandToken("A")
public class TaskTypeOperand extends Operand {
	private static final String ALTERNATIVE_IDENTIFIER_FIELD = "alternativeId";
	private static final String DESCRIPTION_FIELD = "description";

	@FormulaOperandArg(0)
	private String fieldId;

	public TaskTypeOperand() {
	}

	private TaskType getTaskTypeByTask(Task task) {
		// Ids of zero or less skip the service lookup and return null, which leaves the empty
		// result in calculateValue.
		if (task.getTaskTypeId() > 0)
			return new TaskTypeService(getContext()).retrieveById(task.getTaskTypeId());
		else
			return null;
	}

	@Override
	public ExpressionValue calculateValue() {
		String[] startAndEnd = getAttributeIdStartAndEndSubstringIndexes(getFieldId());

		ExpressionValue value = new ExpressionValue("");
		Task task = getTaskExecutionManager().getCurrentTask();
		if (task != null) {
			TaskType taskType = getTaskTypeByTask(task);
			if (taskType != null) {
				// A null fieldId throws NullPointerException here, but only once a task type was
				// found.
				switch (getFieldId()) {
				case DESCRIPTION_FIELD:
					value = new ExpressionValue(taskType.getDescription());
					break;
				case ALTERNATIVE_IDENTIFIER_FIELD:
					value = new ExpressionValue(taskType.getAlternativeId());
					break;
				default:
					// No default action needed, the value is already ""
				}
			}
		}

		label = value.getFieldDescription();
		if (value.getDescription() != null && value.getDescription().trim().length() > 0)
			label += " (" + value.getDescription() + ")";

		super.doSubstringOnValue(value, startAndEnd);

		return value;
	}

	public String getFieldId() {
		return fieldId;
	}

	@Override
	public String getOperandDescription() {
		if (label == null)
			getValue();
		return label;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
}
