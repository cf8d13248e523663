/*
 * Turns one operand's value into a list of SimpleModel parts cut at a separator, and flags the
 * result as list data. OperandParser parses and sets the value operand and the separator before
 * calculateValue runs. A missing or invalid value gives an invalid result instead of a list.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * "$M{SPLIT,<value>,<separator>}": splits the value of the operand in arg 1 into a list, one
 * model per part, so "in" comparisons can match any of them. The separator defaults to ";".
 * For example "A;B;C" gives the models A, B and C.
 */
@FormulaOperandFirstArgFilter("SPLIT")
@FormulaOperandToken("M")
public class SplitFunctionOperand extends Operand {

	private static final String DEFAULT_SEPARATOR = ";";

	@FormulaOperandArg(1)
	private Operand valueOperand;

	@FormulaOperandArg(2)
	private String separator;

	@Override
	public ExpressionValue calculateValue() {
		// A token without arg 1 leaves this field null, since OperandParser skips missing
		// arguments.
		if (valueOperand == null)
			return ExpressionValue.createInvalidValue();

		ExpressionValue value = valueOperand.getValue();
		if (value == null || value.isInvalid())
			return ExpressionValue.createInvalidValue();

		// An empty arg 2, as in "$M{SPLIT,$F{12},}", also falls back to ";".
		String separatorToUse = (separator == null || separator.length() == 0) ? DEFAULT_SEPARATOR : separator;
		List<SimpleModel> parts = new ArrayList<SimpleModel>();
		String text = value.toString();
		int start = 0;
		// The loop runs only for non-empty text, so "" gives an empty list. Each pass cuts from
		// start to the next separator, and blank parts are dropped after trimming. For example "
		// A;;B; " gives A (0 to 2), skips "" (3 to 3), gives B (4 to 5), then skips " " and stops
		// when no separator follows.
		while (text.length() > 0) {
			int index = text.indexOf(separatorToUse, start);
			String part = index == -1 ? text.substring(start) : text.substring(start, index);
			part = part.trim();
			if (part.length() > 0)
				parts.add(new SimpleModel(part, part, ""));
			if (index == -1)
				break;
			start = index + separatorToUse.length();
		}

		ExpressionValue result = new ExpressionValue(parts);
		// The parts are flagged as coming from a list field, like the answer of a list field.
		result.setDataCameFromListField(true);
		return result;
	}

	@Override
	public String getOperandDescription() {
		return valueOperand == null ? "" : valueOperand.getOperandDescription();
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}
}
