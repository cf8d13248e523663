package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.List;

/**
 * "$M{CHECKOUT_DISTANCE}": the distance of the check-out, written straight into the field's
 * historicals when the activity is checked out
 * (FieldHistoricalDAO.updateValueOnFieldWithCheckoutDistanceOperandValueExpression). Evaluated
 * before that, it keeps what the owner field holds.
 */
@FormulaOperandFirstArgFilter("CHECKOUT_DISTANCE")
@FormulaOperandToken("M")
public class CheckoutDistanceFunctionOperand extends Operand {

	@Override
	public ExpressionValue calculateValue() {
		// Only an expression of a field (object type 3) has an owner field to read.
		if (getOwnerExpression() == null || getOwnerExpression().getObjectType() != 3)
			return new ExpressionValue("");
		try {
			return getActivityFieldManipulator().getFieldValue(getOwnerExpression().getObjectId(), false);
		} catch (Exception e) {
			return new ExpressionValue("");
		}
	}

	@Override
	public String getOperandDescription() {
		return "CHECKOUT_DISTANCE";
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}
}
