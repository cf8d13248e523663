package com.cyvavik.umovandroid.lib.expressions.operand.constantOperand;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;

import java.util.List;

/**
 * A literal of the formula ("10", "2024-01-31", "abc"), or an intermediate result the parsers feed
 * back into a calculator. A null text is an invalid value.
 */
public class ConstantOperand extends Operand {

	private final String constant;

	public ConstantOperand(String constant) {
		this(constant, constant);
	}

	/**
	 * The description names the operand in messages, e.g. an operand token nothing answers to.
	 */
	public ConstantOperand(String constant, String description) {
		this.constant = constant;
		this.label = description;
	}

	@Override
	public ExpressionValue calculateValue() {
		return new ExpressionValue(constant);
	}

	@Override
	public String getOperandDescription() {
		return label;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}

	public String getConstant() {
		return constant;
	}
}
