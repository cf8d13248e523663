package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.expressions.LocationAttributeRetriever;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.List;

/**
 * "$M{LINEAR_DISTANCE}" or "$M{LINEAR_DISTANCE,<operand>}": the "latitude,longitude" reference
 * point a linear distance field measures from. Without an argument it is the geocoordinate of the
 * location of the task in context. TTLinearDistance then captures the device position and stores
 * the distance.
 */
@FormulaOperandFirstArgFilter("LINEAR_DISTANCE")
@FormulaOperandToken("M")
public class LinearDistanceFunctionOperand extends Operand {

	@FormulaOperandArg(1)
	private Operand referenceOperand;

	@Override
	public ExpressionValue calculateValue() {
		if (referenceOperand != null)
			return new ExpressionValue(referenceOperand.getValue().toString());

		ExpressionValue geoCoordinate = new LocationAttributeRetriever(getContext(), getTaskExecutionManager())
				.getCurrentLocationAttribute("geoCoordinate");
		return new ExpressionValue(geoCoordinate.toString() == null ? "" : geoCoordinate.toString());
	}

	@Override
	public String getOperandDescription() {
		return getMessage("expr.macro.linearDistance", null);
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}
}
