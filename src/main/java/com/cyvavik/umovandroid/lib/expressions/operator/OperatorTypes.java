package com.cyvavik.umovandroid.lib.expressions.operator;

/**
 * Operator tokens of the formulas. Multiplication ("*" or "x") and division bind tighter than the
 * other operators, which ExpressionTree uses to group them when asked to.
 */
public final class OperatorTypes {

	private static final String[] PRIORITY_OPERATORS = { "*", "x", "/" };

	private OperatorTypes() {
	}

	public static boolean isPriorityOperator(String operator) {
		if (operator == null)
			return false;
		for (String priorityOperator : PRIORITY_OPERATORS) {
			if (priorityOperator.equals(operator.trim()))
				return true;
		}
		return false;
	}
}
