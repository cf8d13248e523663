/*
 * Supplies the empty value for "$M{EMPTY}": OperandParser picks this class when the first argument
 * is EMPTY, calculateValue gives an ExpressionValue of "", and the description is the message
 * "expr.macro.empty".
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.List;

/**
 * "$M{EMPTY}": the empty value, used to test that a field or attribute has no answer.
 */
@FormulaOperandFirstArgFilter("EMPTY")
@FormulaOperandToken("M")
public class EmptyFunctionOperand extends Operand {

	@Override
	public ExpressionValue calculateValue() {
		return new ExpressionValue("");
	}

	@Override
	public String getOperandDescription() {
		return getMessage("expr.macro.empty", null);
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		// No field is read, so there are no referenced field ids to report.
		return null;
	}
}
