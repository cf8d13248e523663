package com.cyvavik.umovandroid.lib.expressions.operand.item;

import com.cyvavik.umovandroid.expressions.ItemAttributeRetriever;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.List;

/**
 * Token "I": arg 0 is the attribute of the current item (1 to 10, description, alternativeId,
 * icon, itemGroupAlternativeIdentifier or a custom field id), optionally followed by a substring
 * "[begin;end]".
 */
@FormulaOperandToken("I")
public class ItemOperand extends Operand {

	@FormulaOperandArg(0)
	private String attributeName;

	private ItemAttributeRetriever itemAttributeRetriever;

	public ItemOperand() {
	}

	@Override
	public ExpressionValue calculateValue() {
		String[] startAndEnd = getAttributeIdStartAndEndSubstringIndexes(attributeName);
		String attributeId = startAndEnd[0];

		// At the finish of an activity, a field compared with items is compared item by item.
		if (isOperandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands()) {
			return getItemAttributeRetriever().getItemsIdsAndValuesFromItems(attributeId);
		}

		ExpressionValue value;
		try {
			value = getItemAttributeRetriever().getCurrentItemFieldValue(attributeId);
		} catch (NoCurrentItemException e) {
			// Without a current item the attribute is blank.
			value = new ExpressionValue(null, "");
		}

		label = value.getFieldDescription();
		if (value.getDescription() != null && value.getDescription().trim().length() > 0)
			label += " (" + value.getDescription() + ")";

		doSubstringOnValue(value, startAndEnd);

		return value;
	}

	/**
	 * The attribute name without its substring part.
	 */
	public String getAttributeName() {
		String[] startAndEnd = getAttributeIdStartAndEndSubstringIndexes(attributeName);
		return startAndEnd == null ? null : startAndEnd[0];
	}

	public ItemOperandField getItemField() {
		return new ItemOperandField(getAttributeName());
	}

	public ItemAttributeRetriever getItemAttributeRetriever() {
		if (itemAttributeRetriever == null)
			itemAttributeRetriever = new ItemAttributeRetriever(getContext(), getTaskExecutionManager());
		return itemAttributeRetriever;
	}

	@Override
	public String getOperandDescription() {
		if (label == null || label.length() == 0)
			getValue();
		return label;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public void setItemAttributeRetriever(ItemAttributeRetriever itemAttributeRetriever) {
		this.itemAttributeRetriever = itemAttributeRetriever;
	}
}
