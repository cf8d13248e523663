/*
 * Computes the value of a task attribute for a formula, plus a label prefixed with the current
 * task's description. The attribute is read directly from a lazily created TaskAttributeRetriever
 * unless a relationship argument is present. In that case CustomFieldManager resolves it from the
 * relationship field's answer. Failures on the relationship path are printed and leave the empty
 * default value in place.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.task;

import com.cyvavik.umovandroid.expressions.TaskAttributeRetriever;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.util.CustomFieldManager;
import com.cyvavik.umovandroid.lib.util.StringUtils;

import java.util.Arrays;
import java.util.List;

@FormulaOperandToken("T")
public class TaskOperand extends Operand {

	@FormulaOperandArg(0)
	private String attributeName;

	@FormulaOperandArg(1)
	private String fieldIdForRelationship;

	private TaskAttributeRetriever taskAttributeRetriever;
	
	public static final String TASK_FIELD1 = "1";
	public static final String TASK_FIELD2 = "2";
	public static final String TASK_FIELD3 = "3";
	public static final String TASK_FIELD4 = "4";
	public static final String TASK_FIELD5 = "5";
	public static final String TASK_FIELD6 = "6";
	public static final String TASK_FIELD7 = "7";
	public static final String TASK_FIELD8 = "8";
	public static final String TASK_FIELD9 = "9";
	public static final String TASK_FIELD10 = "10";
	
	public TaskOperand() {
	}

	@Override
	public ExpressionValue calculateValue() {
		ExpressionValue value = new ExpressionValue(null, "");

		// Element 0 becomes the attribute id; the full array is applied to the value at the end by
		// doSubstringOnValue.
		String[] startAndEnd = getAttributeIdStartAndEndSubstringIndexes(attributeName);
		String attributeId = startAndEnd[0];
		TaskAttributeRetriever task = getTaskAttributeRetriever();
		if (getFieldIdForRelationship() == null) {
			value = task.getCurrentTaskFieldValue(attributeId);
		} else {
			try {
				String relationshipParsedValue = super.getAnswerFieldIdRelationship(fieldIdForRelationship);
				// An empty answer from the relationship field skips the custom-field query and is
				// passed on as the value's second constructor argument.
				if(StringUtils.isEmpty(relationshipParsedValue)) {
					value = new ExpressionValue(null, relationshipParsedValue);
				} else {
					value = new CustomFieldManager().getCustomFieldValueWithRelationshipFromDatabase(
							task.getCustomFields(), attributeId, relationshipParsedValue, getTaskExecutionManager());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The label takes the form "<task description> - <field description>", e.g. "Visit - Code
		// (42)". Unlike the other operands the description is not trimmed, so a whitespace-only
		// one is still appended in parentheses.
		label = task.getCurrentTaskDescription() + " - ";
		label += value.getFieldDescription();
		if (value.getDescription() != null && value.getDescription().length() > 0)
			label += " (" + value.getDescription() + ")";
		
		super.doSubstringOnValue(value, startAndEnd);
		
		return value;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getFieldIdForRelationship() {
		return fieldIdForRelationship;
	}

	@Override
	public String getOperandDescription() {
		if (label == null)
			getValue();
		return label;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		// Only a literal relationship id counts as a referenced field: "$"-prefixed arguments and
		// a missing argument give null, and a non-numeric value throws NumberFormatException.
		if (getFieldIdForRelationship() != null && !getFieldIdForRelationship().startsWith("$"))
			return Arrays.asList(Long.parseLong(getFieldIdForRelationship()));
		return null;
	}

	public TaskAttributeRetriever getTaskAttributeRetriever() {
		// Created on first use from the operand's context and task execution manager;
		// setTaskAttributeRetriever can supply one beforehand.
		if (taskAttributeRetriever == null)
			taskAttributeRetriever = new TaskAttributeRetriever(getContext(), getTaskExecutionManager());

		return taskAttributeRetriever;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setFieldIdForRelationship(String fieldIdForRelationship) {
		this.fieldIdForRelationship = fieldIdForRelationship;
	}

	public void setTaskAttributeRetriever(TaskAttributeRetriever taskAttributeRetriever) {
		this.taskAttributeRetriever = taskAttributeRetriever;
	}

}
