/*
 * Evaluates a formula function that runs the Luhn check on the text of the field owning the
 * expression after MaskListener.unmask, returning the result through convertBoolToExpressionValue.
 * A null field id or a failed field read gives an invalid value, and getOperandDescription falls
 * back to an empty string.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.util.mask.MaskListener;

import java.util.Arrays;
import java.util.List;

@FormulaOperandFirstArgFilter("CHECKER_DIGIT")
@FormulaOperandToken("M")
public class CheckerDigitFunctionOperand extends Operand {

    @Override
    public ExpressionValue calculateValue() {
        try {
            // The field text is passed through MaskListener.unmask before checking. A missing
            // field id gives an invalid value.
            Long fieldId = getReferencedFieldIds().get(0);
            if (fieldId == null)
                return ExpressionValue.createInvalidValue();
            boolean isCheckerDigitValid = validateCheckerDigit(MaskListener.unmask(getActivityFieldManipulator().getFieldValue(fieldId, false).toString(),true));
            return convertBoolToExpressionValue(isCheckerDigitValid);
        } catch (FieldManipulationException e) {
            return ExpressionValue.createInvalidValue();
        }
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        Long fieldId = getOwnerExpression().getObjectType() == 3 ? Long.valueOf(getOwnerExpression().getObjectId()) : null;
        return Arrays.asList(fieldId);
    }

    @Override
    public String getOperandDescription() {
        try {
            long fieldId = getReferencedFieldIds().get(0);
            return getActivityFieldManipulator().getFieldDescription(fieldId);
        } catch (Exception e) {
        }

        return "";
    }

    // Validacao do digito verificador pelo algoritmo de Luhn
    public boolean validateCheckerDigit(String number) {
        // Reversing puts the rightmost digit at index 0: even indexes add the digit, odd ones add
        // twice the digit, minus 9 when it is 5 or more. Example: "59" reversed is "95", s1 = 9,
        // s2 = 10 - 9 = 1, total 10, valid.
        int s1 = 0, s2 = 0;
        String reverse = new StringBuffer(number).reverse().toString();
        for (int i = 0; i < reverse.length(); i++) {
            // Character.digit gives -1 for a non-digit, which then enters the sums as is.
            int digit = Character.digit(reverse.charAt(i), 10);
            if (i % 2 == 0) {// this is for odd digits, they are 1-indexed in the algorithm
                s1 += digit;
            } else {// add 2 * digit for 0-4, add 2 * digit - 9 for 5-9
                s2 += 2 * digit;
                if (digit >= 5) {
                    s2 -= 9;
                }
            }
        }
        // An empty string sums to 0 and so passes.
        return (s1 + s2) % 10 == 0;
    }
}
