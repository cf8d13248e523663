/*
 * Adds up all section entries of one field, identified by a numeric id from the formula's first
 * argument, and stores a label with the total. calculateValue resolves the field description
 * first, then feeds the values one at a time through ArithmeticalCalculator's "+" starting from 0;
 * getOperandDescription depends on the label that step sets.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.ArithmeticalCalculator;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;

import java.util.Arrays;
import java.util.List;

@FormulaOperandToken("M")
@FormulaOperandFirstArgFilter("SECTION_FIELD_SUM")
public class SectionFieldSumFunctionOperand extends Operand {

	/**
	 * Field id as a number; 0 is treated as absent.
	 */
	@FormulaOperandArg(1)
	public long fieldId;

	@Override
	public ExpressionValue calculateValue() {
		String sumNotFound = getMessage("expr.macro.sumInvalidField", null);
		String fieldDescription = null;

		// A zero id returns invalid without setting a label, so the description stays null.
		if (this.fieldId == 0) {
			return ExpressionValue.createInvalidValue();
		}
		// A failed lookup leaves the description null and leads to the unknown-field branch; only
		// NumberFormatException is printed.
		try {
			fieldDescription = getActivityFieldManipulator().getFieldDescription(this.fieldId);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		} catch (FieldManipulationException e) {
		}

		if (fieldDescription == null) {
			this.label = sumNotFound + " (" + this.fieldId + ") (" + getMessage("expressions.fieldOperand.unknowFieldLabel", null) + ")";
			return ExpressionValue.createInvalidValue();
		}

		List<ExpressionValue> sectionFieldValues = getActivityFieldManipulator().getAllValuesFromFieldId(fieldId);
		// Running total starts at 0, so a field with no values sums to 0.
		Operand sum = new ConstantOperand("0");

		ArithmeticalCalculator arithmeticalCalculator = new ArithmeticalCalculator(getContext());

		// Each step wraps the previous result's text and the next value's text as constants: for
		// values 2 and 3 the calculator computes 0 + 2, then that result + 3.
		for (int i = 0; i < sectionFieldValues.size(); i++) {
			Operand operandOne = sum;
			Operand operandTwo = new ConstantOperand(sectionFieldValues.get(i).toString());

			ExpressionValue result = arithmeticalCalculator.calculate(operandOne, "+", operandTwo, false).getValue();
			sum = new ConstantOperand(result.toString());
		}

		this.label = getMessage("expr.macro.sum", null) + " " + fieldDescription + " (" + sum.getValue() + ")";

		return sum.getValue();
	}

	public long getFieldId() {
		return fieldId;
	}

	@Override
	public String getOperandDescription() {
		if (this.label == null) {
			// Isto força o valor ser calculado
			getValue();
		}

		return this.label;
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		// Always a one-element list with the id, even when it is 0.
		return Arrays.asList(this.fieldId);
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

}
