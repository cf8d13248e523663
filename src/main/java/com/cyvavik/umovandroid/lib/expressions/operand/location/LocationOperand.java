/*
 * Computes a location operand of a formula. The attribute is read either straight from the
 * location in context or, when a relationship field id is set, from that location's custom fields
 * through the answer of that field. The retriever is created on first use. calculateValue fills
 * label as a side effect, and getOperandDescription reads it.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.location;

import com.cyvavik.umovandroid.expressions.LocationAttributeRetriever;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.util.CustomFieldManager;
import com.cyvavik.umovandroid.lib.util.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Token "L": arg 0 is the attribute of the location of the task in context, optional arg 1 the
 * field it relates through.
 */
@FormulaOperandToken("L")
public class LocationOperand extends Operand {

	@FormulaOperandArg(0)
	private String attributeName;

	@FormulaOperandArg(1)
	private String fieldIdForRelationship;

	private LocationAttributeRetriever locationAttributeRetriever;

	public LocationOperand() {
	}

	@Override
	public ExpressionValue calculateValue() {
		// Blank value that is returned unchanged when the relationship branch throws.
		ExpressionValue value = new ExpressionValue(null, "");

		String[] startAndEnd = getAttributeIdStartAndEndSubstringIndexes(attributeName);
		// Element 0 is the attribute id without any substring part; the whole array is later
		// passed to doSubstringOnValue.
		String attributeId = startAndEnd[0];
		LocationAttributeRetriever location = getLocationAttributeRetriever();
		if (getFieldIdForRelationship() == null) {
			value = location.getCurrentLocationAttribute(attributeId);
		} else {
			try {
				String relationshipParsedValue = super.getAnswerFieldIdRelationship(fieldIdForRelationship);
				if (StringUtils.isEmpty(relationshipParsedValue)) {
					// An empty relationship answer skips the database lookup and yields a value
					// that carries that empty answer.
					value = new ExpressionValue(null, relationshipParsedValue);
				} else {
					value = new CustomFieldManager().getCustomFieldValueWithRelationshipFromDatabase(
							location.getCustomFields(), attributeId, relationshipParsedValue, getTaskExecutionManager());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The label is built as the location description, then " - ", then the field description,
		// then the value description in parentheses when non-empty, e.g. "Store 3 - City (North)".
		// Unlike ItemOperand there is no trim, so a description of only spaces is still appended.
		label = location.getCurrentLocationDescription() + " - ";
		label += value.getFieldDescription();
		if (value.getDescription() != null && value.getDescription().length() > 0)
			label += " (" + value.getDescription() + ")";

		// This runs after the label is composed, so the label is taken from the value as read.
		super.doSubstringOnValue(value, startAndEnd);

		return value;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getFieldIdForRelationship() {
		return fieldIdForRelationship;
	}

	public LocationAttributeRetriever getLocationAttributeRetriever() {
		if (locationAttributeRetriever == null)
			locationAttributeRetriever = new LocationAttributeRetriever(getContext(), getTaskExecutionManager());
		return locationAttributeRetriever;
	}

	@Override
	public String getOperandDescription() {
		// When no label exists yet, getValue() is called first so that the computation can set it.
		if (label == null || label.length() == 0)
			getValue();
		return label;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		// An id starting with "$" is not reported; any other must parse as a long, so "12" gives
		// [12].
		if (getFieldIdForRelationship() != null && !getFieldIdForRelationship().startsWith("$"))
			return Arrays.asList(Long.parseLong(getFieldIdForRelationship()));
		return null;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setFieldIdForRelationship(String fieldIdForRelationship) {
		this.fieldIdForRelationship = fieldIdForRelationship;
	}

	public void setLocationAttributeRetriever(LocationAttributeRetriever locationAttributeRetriever) {
		this.locationAttributeRetriever = locationAttributeRetriever;
	}
}
