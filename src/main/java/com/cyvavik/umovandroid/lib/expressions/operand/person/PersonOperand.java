/*
 * Computes a person attribute's value for a formula, plus a display label for it. calculateValue
 * reads the attribute directly from a lazily created PersonAttributeRetriever. When a relationship
 * argument is set, it reads the attribute through CustomFieldManager instead, using that
 * relationship field's answer. The label is assigned inside calculateValue, so
 * getOperandDescription triggers evaluation while the label is still null.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.person;

import com.cyvavik.umovandroid.expressions.PersonAttributeRetriever;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.util.CustomFieldManager;
import com.cyvavik.umovandroid.lib.util.StringUtils;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

@FormulaOperandToken("P")
public class PersonOperand extends Operand {

	@FormulaOperandArg(0)
	private String fieldId;

	@FormulaOperandArg(1)
	private String fieldIdForRelationship;

	private PersonAttributeRetriever personAttributeRetriever;

	public PersonOperand() {
	}

	@Override
	public ExpressionValue calculateValue() {
		// Stays the result if the relationship lookup below throws, as that exception is
		// logged and not rethrown.
		ExpressionValue value = new ExpressionValue(null, "");

		// Element 0 is the attribute id; the whole array goes to doSubstringOnValue at the end.
		String[] startAndEnd = getAttributeIdStartAndEndSubstringIndexes(getFieldId());
		String attributeId = startAndEnd[0];
		PersonAttributeRetriever person = getPersonAttributeRetriever();
		if (getFieldIdForRelationship() == null) {
			value = person.getPersonFieldValue(attributeId);
		} else {
			try {
				String relationshipParsedValue = super.getAnswerFieldIdRelationship(getFieldIdForRelationship());
				// An empty relationship answer skips the database lookup and becomes the value's
				// second constructor argument as it is.
				if(StringUtils.isEmpty(relationshipParsedValue)) {
					value = new ExpressionValue(null, relationshipParsedValue);
				} else {
					value = new CustomFieldManager().getCustomFieldValueWithRelationshipFromDatabase(
							person.getCustomFields(), attributeId, relationshipParsedValue, getTaskExecutionManager());
				}
			} catch (Exception e) {
				Log.e("PersonOperand", "Could not evaluate person attribute " + attributeId
						+ " through relationship field " + getFieldIdForRelationship(), e);
			}
		}

		// The label is the field description plus the description in parentheses when that is not
		// blank, e.g. "Code" and "42" give "Code (42)"; a whitespace-only description adds
		// nothing.
		label = value.getFieldDescription();
		if (value.getDescription() != null && value.getDescription().trim().length() > 0) 
			label += " (" + value.getDescription() + ")";
		
		// Runs after the label is built, so whatever it changes in value does not reach the label.
		super.doSubstringOnValue(value, startAndEnd);
		
		return value;
	}

	public String getFieldId() {
		return fieldId;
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

	public PersonAttributeRetriever getPersonAttributeRetriever() {
		if (personAttributeRetriever == null)
			personAttributeRetriever = new PersonAttributeRetriever(getContext(), getTaskExecutionManager());

		return personAttributeRetriever;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		// A relationship argument starting with "$" yields null; otherwise it must parse as a
		// long, e.g. "123" gives [123], and a non-numeric one throws NumberFormatException.
		if (getFieldIdForRelationship() != null && !getFieldIdForRelationship().startsWith("$"))
			return Arrays.asList(new Long(Long.parseLong(getFieldIdForRelationship())));
		return null;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public void setFieldIdForRelationship(String fieldIdForRelationship) {
		this.fieldIdForRelationship = fieldIdForRelationship;
	}

	public void setPersonAttributeRetriever(PersonAttributeRetriever personAttributeRetriever) {
		this.personAttributeRetriever = personAttributeRetriever;
	}

}
