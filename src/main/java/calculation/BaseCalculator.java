package calculation;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;

/**
 * Common part of the expression calculators (arithmetical and boolean).
 */
public abstract class BaseCalculator {

	/**
	 * The invalid-operand message of each operand whose value is invalid, one per line, left
	 * operand first. Valid values add nothing.
	 */
	public String getInvalidValuesErrors(ExpressionValue value1, ExpressionValue value2, Operand operand1, Operand operand2) {
		StringBuilder errors = new StringBuilder();
		if (value1 == null || value1.isInvalid())
			errors.append(operand1.createInvalidOperandMessage());
		if (value2 == null || value2.isInvalid()) {
			if (errors.length() > 0)
				errors.append('\n');
			errors.append(operand2.createInvalidOperandMessage());
		}
		return errors.toString();
	}
}
