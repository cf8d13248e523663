/*
 * Finds the largest stored value of one field across all its section entries, reading the field id
 * as text from the formula's first argument and the values through the activity field manipulator.
 * calculateValue checks the id, resolves the field's description, picks a numeric or date/time
 * path from the first value's type and stores a readable label as a side effect.
 * getOperandDescription relies on that label, and getReferencedFieldIds reports the parsed id.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;

import java.util.Arrays;
import java.util.Date;
import java.util.List;


@FormulaOperandToken("M")
@FormulaOperandFirstArgFilter("SECTION_FIELD_MAX")
public class SectionFieldMaxFunctionOperand extends Operand {

    /**
     * Raw id text from the first formula argument; it is parsed as an int for lookups and
     * separately as a long in getReferencedFieldIds.
     */
    @FormulaOperandArg(1)
    private String fieldIdAsString;

    @Override
    public ExpressionValue calculateValue() {
		String maxNotFound = getMessage("expr.macro.sumInvalidField", null);
		String fieldDescription = null;

		// An empty id returns an invalid value before any label is set, so getOperandDescription
		// still returns null in this case.
		if (this.fieldIdAsString.length() == 0) {
			return ExpressionValue.createInvalidValue();
		}

		int fieldId = 0;

		// A non-numeric id or a failed description lookup is swallowed; both leave
		// fieldDescription null and fall into the unknown-field branch below.
		try {
			fieldId = Integer.parseInt(this.fieldIdAsString);
			fieldDescription = getActivityFieldManipulator().getFieldDescription(fieldId);
		} catch(NumberFormatException ex) {

		}
		catch(FieldManipulationException ex) {

		}

		if (fieldDescription == null) {
			this.label = maxNotFound + " (" + this.fieldIdAsString + ") (" + getMessage("expressions.fieldOperand.unknowFieldLabel", null) + ")";
			return ExpressionValue.createInvalidValue();
		}

		List<ExpressionValue> sectionFieldValues = getActivityFieldManipulator().getAllValuesFromFieldId(fieldId);

		// Default result, kept when the list is empty or the first value is neither decimal nor a
		// date/time, so an empty field yields 0.
		Operand operandMax = new ConstantOperand("0");

		if(!sectionFieldValues.isEmpty()) {
			// Only the first value's type chooses the branch, and every later value is converted
			// as that type.
			if (sectionFieldValues.get(0).isDecimalValue() ) {
				// Each value passes through its string form and Double.parseDouble; text that is
				// not a number throws NumberFormatException out of calculateValue.
				String[] stringDecimalsSectionFieldValues = this.transformListExpressionValueInStringArrayValues(sectionFieldValues);

				double[] doubleDecimalsSectionFieldValues = this.convertStringArrayToDoubleArray(stringDecimalsSectionFieldValues);
				if (doubleDecimalsSectionFieldValues == null) {
					throw new IllegalArgumentException("The Array must not be null");
				}
				if (doubleDecimalsSectionFieldValues.length == 0) {
					throw new IllegalArgumentException("Array cannot be empty.");
				}
				// Linear scan: for 2.5, 7.0, 3.1 max goes 2.5, 7.0, 7.0 and String.valueOf gives
				// "7.0". A NaN at a later position makes the result NaN; a NaN in the first slot
				// also sticks, since every > comparison with NaN is false.
				double max = doubleDecimalsSectionFieldValues[0];
				for (int i = 1; i < doubleDecimalsSectionFieldValues.length; i++) {
					if (Double.isNaN(doubleDecimalsSectionFieldValues[i])) {
						max = Double.NaN;
						break;
					}
					if (doubleDecimalsSectionFieldValues[i] > max) {
						max = doubleDecimalsSectionFieldValues[i];
					}
				}
				operandMax = new ConstantOperand(String.valueOf(max).toString());
			} else if (sectionFieldValues.get(0).isYearMonthDayValue() || sectionFieldValues.get(0).isTimeValue()) {
				// Dates and times are compared as epoch milliseconds, so the latest instant wins.
				long[] longSectionFieldValues = this.convertDateToLongArrayTimeMillis( sectionFieldValues );
				if (longSectionFieldValues == null) {
					throw new IllegalArgumentException("The Array must not be null");
				}
				if (longSectionFieldValues.length == 0) {
					throw new IllegalArgumentException("Array cannot be empty.");
				}
				long max = longSectionFieldValues[0];
				for (int i = 1; i < longSectionFieldValues.length; i++) {
					if (longSectionFieldValues[i] > max) {
						max = longSectionFieldValues[i];
					}
				}
				Date date = new Date(max);

				SectionFieldValuesConverter sectionFieldvalueConverter = new SectionFieldValuesConverter();
				// The first value's kind picks the output format: time values pass (false, true)
				// to the converter, date values (true, false).
				String maxCurrentDate = sectionFieldValues.get(0).isTimeValue() ? sectionFieldvalueConverter.convertDateToFormatedText(date, false, true) : sectionFieldvalueConverter.convertDateToFormatedText(date, true, false);
				operandMax = new ConstantOperand(maxCurrentDate);
			}
		}

		// For example "<max text> <description> (7.0)".
		this.label = getMessage("expr.macro.max", null) + " " + fieldDescription + " (" + operandMax.getValue() + ")";

		return operandMax.getValue();
    }

	public long[] convertDateToLongArrayTimeMillis(List<ExpressionValue> sectionFieldValues) {

		long[] longSectionFieldValues = new long[sectionFieldValues.size()];

		for (int i = 0; i < sectionFieldValues.size(); i++) {
			longSectionFieldValues[i] = sectionFieldValues.get(i).toDate().getTime();
		}

		return longSectionFieldValues;
	}

	public double[] convertStringArrayToDoubleArray(String[] strings) {
		double[] doubles = new double[strings.length];
		for (int i = 0; i < strings.length; i++) {
			doubles[i] = Double.parseDouble(strings[i]);
		}
		return doubles;
	}

	public String[] transformListExpressionValueInStringArrayValues(List<ExpressionValue> sectionFieldValues) {
		String[] stringsSectionFieldValues = new String[sectionFieldValues.size()];

		for (int i = 0; i < sectionFieldValues.size(); i++) {
			stringsSectionFieldValues[i] = sectionFieldValues.get(i).toString();
		}

		return stringsSectionFieldValues;
	}

    @Override
    public String getOperandDescription() {
        // label is written only inside calculateValue, so a null label triggers a computation.
        if (this.label == null) {
            // Isto força o valor ser calculado
            getValue();
        }

        return this.label;
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        Long fieldId = null;

        // A non-numeric id yields a one-element list holding null rather than an empty list;
        // Arrays.asList returns a fixed-size list.
        try {
            fieldId = Long.parseLong(this.fieldIdAsString);
        } catch (NumberFormatException ex) {
        }

        return Arrays.asList(fieldId);
    }

    public void setFieldIdAsString(String fieldIdAsString) {
        this.fieldIdAsString = fieldIdAsString;
    }

}
