/*
 * Yields a property of the item group that the current expression item belongs to: its description
 * or its alternative id, chosen by fieldId. A missing item, a missing group or any other fieldId
 * gives an empty value. The label and substring steps follow the same pattern as the other
 * operands.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.subgroup;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.service.ItemGroupService;

import java.util.List;

@FormulaOperandToken("S")
public class SubgroupOperand extends Operand {
	private static final String ALTERNATIVE_IDENTIFIER_FIELD = "alternativeId";
	private static final String DESCRIPTION_FIELD = "description";

	@FormulaOperandArg(0)
	private String fieldId;

	public SubgroupOperand() {
	}

	@Override
	public ExpressionValue calculateValue() {
		String[] startAndEnd = getAttributeIdStartAndEndSubstringIndexes(getFieldId());

		ExpressionValue value;
		Item item = getTaskExecutionManager().getCurrentItemForExpression();
		if (item == null)
			value = new ExpressionValue("");
		else {
			// The group is looked up by the item's group id on each evaluation, through a new
			// service instance.
			ItemGroup itemGroup = new ItemGroupService(getContext()).retrieveById(item.getItemGroupId());
			if (itemGroup == null)
				value = new ExpressionValue("");
			else
				switch (getFieldId()) {
				case DESCRIPTION_FIELD:
					value = new ExpressionValue(itemGroup.getDescription());
					break;
				case ALTERNATIVE_IDENTIFIER_FIELD:
					value = new ExpressionValue(itemGroup.getAlternativeId());
					break;
				default:
					value = new ExpressionValue("");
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
		// This operand reports no referenced form fields.
		return null;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
}
