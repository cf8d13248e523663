package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.List;

/**
 * "$M{CURRENT_GEOPOSITION}": asks a geocoordinate field to capture the device position. The value
 * is the request itself, which TTGeoCoordinateNew answers by starting a capture.
 */
@FormulaOperandFirstArgFilter("CURRENT_GEOPOSITION")
@FormulaOperandToken("M")
public class CurrentGeopositionFunctionOperand extends Operand {

	public static final String CURRENT_GEOPOSITION = "CURRENT_GEOPOSITION";

	@Override
	public ExpressionValue calculateValue() {
		return new ExpressionValue(CURRENT_GEOPOSITION);
	}

	@Override
	public String getOperandDescription() {
		return CURRENT_GEOPOSITION;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}
}
