/*
 * Evaluates a formula function that checks a 44-character document key read from the field owning
 * the expression: its last character must be a digit equal to a modulo-11 check digit computed
 * over the rest. calculateValue reads the field text and passes it to isValidCTE, which delegates
 * the arithmetic to calculateVerifyDigitOfCTE; the boolean becomes an expression value.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import android.text.TextUtils;

import app.callbacks.LogHelper;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;

import java.util.Arrays;
import java.util.List;

/**
 * Valida se uma chave documento da CTE é válido;
 */
@FormulaOperandFirstArgFilter("CTE")
@FormulaOperandToken("M")
public class CTEFunctionOperand extends Operand {

    /**
     * Calcula o digito verificador da chave (modulo 11, pesos de 2 a 9).
     */
    private int calculateVerifyDigitOfCTE(String cteNumber) {

        // Weights run from 2 to 9 starting at the rightmost character and restart at 2; each
        // character minus 48 gives its digit value. Remainders 0 and 1 give 0, others 11 minus the
        // remainder. Example: "12" gives 2*2 + 1*3 = 7, 7 % 11 = 7, result 4.
        int i = 0;
        int cte_n = 2;
        int cte_r = 0;
        for (i = 0; i < cteNumber.length(); i++) {
            cte_r += ((((int) cteNumber.charAt(cteNumber.length() - 1 - i)) - 48) * cte_n);
            cte_n++;
            if (cte_n == 10) {
                cte_n = 2;
            }
        }

        int modulo = cte_r % 11;

        if (modulo == 0 || modulo == 1) {
            return 0;
        } else {
            return (11 - modulo);
        }

    }

    private boolean isValidCTE(String idDocumento) {

        if(TextUtils.isEmpty(idDocumento))
            return false;

        // Both bounds together admit only a length of exactly 44; any other length is invalid.
        if(idDocumento.length() <= 44 && idDocumento.length() >= 44)
        {
            if (!Character.isDigit(idDocumento.charAt(idDocumento.length()-1)))
                return false;
            // The last character is the expected check digit; the text returned by
            // LogHelper.dropSuffix is what gets summed.
            int verifyDigit = Integer.valueOf(String.valueOf(idDocumento.charAt(idDocumento.length()-1)));
            String cteOnly = LogHelper.dropSuffix(1,0,idDocumento);
            return verifyDigit == calculateVerifyDigitOfCTE(cteOnly);
        }
        else
            return false;

    }

    @Override
    public ExpressionValue calculateValue() {
        try {
            // The value is read from the field that owns the expression, via
            // getReferencedFieldIds. A missing field id gives an invalid value.
            Long fieldId = getReferencedFieldIds().get(0);
            if (fieldId == null)
                return ExpressionValue.createInvalidValue();
            boolean isValidCTE = isValidCTE(getActivityFieldManipulator().getFieldValue(fieldId, false).toString());
            return convertBoolToExpressionValue(isValidCTE);
        } catch (FieldManipulationException e) {
            return ExpressionValue.createInvalidValue();
        }
    }

    @Override
    public List<Long> getReferencedFieldIds() {
        // Null when the owner is not of object type 3, which calculateValue maps to an invalid
        // value.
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
}
