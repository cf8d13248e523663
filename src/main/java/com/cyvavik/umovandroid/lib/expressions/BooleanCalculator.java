/*
 * Evaluates the comparisons eq, neq, gr, greq, le, leeq and contains between two operand values,
 * and and/or between two boolean results, producing BooleanResult values. The public calculate
 * first checks whether either operand is in the finish-activity item mode; if not, both values
 * must be valid, and they are compared numerically when both convert to BigDecimal and as text
 * otherwise. In item mode each pair of items sharing an id is compared and the first false result
 * is returned. Unknown operators become invalid results carrying a localized label.
 */
package com.cyvavik.umovandroid.lib.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.ItemIdAndValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.result.BooleanResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;

import calculation.BaseCalculator;

import java.math.BigDecimal;

public class BooleanCalculator extends BaseCalculator {

    /**
     * Used to read the feature toggle and the localized unknown-operator label.
     */
    public final Context context;

    public BooleanCalculator(Context context) {
        this.context = context;
    }

    /**
     * Compares only items that share an id, using ==, and returns the first result that reports
     * false; with no false result, or no matching ids at all, the outcome is true.
     */
    private BooleanResult calculateWhenOperandBeingExecutedOnFinishActivity(ExpressionValue value1, ExpressionValue value2, String operator) {
        for (ItemIdAndValue itemIdAndValue1 : value1.getItemIdAndValueList()) {
            for (ItemIdAndValue itemIdAndValue2 : value2.getItemIdAndValueList()) {
                if (itemIdAndValue1.getItemId() == itemIdAndValue2.getItemId()) {
                    BooleanResult booleanResult = calculate(new ExpressionValue(itemIdAndValue1.getValue()), new ExpressionValue(itemIdAndValue2.getValue()), operator);

                    if (booleanResult.isFalse()) return booleanResult;
                }
            }
        }

        return BooleanResult.createValidResult(true);
    }

    /**
     * Numbers are compared only when both sides convert to BigDecimal and the operator is not
     * contains; contains always compares as text. Unknown operators throw IllegalArgumentException
     * from the helpers, which becomes an invalid result carrying its message.
     */
    private BooleanResult calculate(ExpressionValue value1, ExpressionValue value2, String operator) {
        BigDecimal num1 = value1.toDecimal();
        BigDecimal num2 = value2.toDecimal();

        try {
            boolean reuslt;

            // fazemos o calculo de acordo com a natureza dos dados, se forem Number "< " <" > " >" == =" !="
            // ou como String "contains"
            if ((num1 != null) && (num2 != null)) {
                // tratamos primeiro os casos que serao resolvidos na base de acordo
                // com a natureza dos dados (Strings)
                if (operator.equals("contains")) {
                     reuslt = resolveOperationWithValues(value1, operator, value2);
                } else {
                    // neste caso sabemos que os dados nao sao strigs e podem ser tratados como
                    // Number (double, float, int, long ...)
                      reuslt = resolveOperationWithNumbers(num1, operator, num2);
                }
            }
            else {
                reuslt = resolveOperationWithValues(value1, operator, value2);
            }

            return BooleanResult.createValidResult(reuslt);

        } catch (IllegalArgumentException e) {
            return BooleanResult.createInvalidResult(e.getMessage());
        }
    }

    private boolean resolveOperationWithNumbers(BigDecimal num1, String operator, BigDecimal num2) {
        // compareTo ignores scale, so 1.0 eq 1.00 is true.
        if (operator.equals("eq")) {
            return num1.compareTo(num2) == 0;
        }

        if (operator.equals("neq")) {
            return num1.compareTo(num2) != 0;
        }

        if (operator.equals("gr")) {
            return num1.compareTo(num2) > 0;
        }

        if (operator.equals("greq")) {
            return num1.compareTo(num2) >= 0;
        }

        if (operator.equals("le")) {
            return num1.compareTo(num2) < 0;
        }

        if (operator.equals("leeq")) {
            return num1.compareTo(num2) <= 0;
        }

        final String unknownOperatorLabel = LanguageService.getValue(context, "expressions.unknowOperatorLabel");

        throw new IllegalArgumentException(unknownOperatorLabel + " " + operator);
    }

    private boolean resolveOperationWithValues(ExpressionValue value1, String operator, ExpressionValue value2) {
        // Fetched on every call; only the contains branch uses it.
        FeatureToggle featureToggle = new FeatureToggleService(this.context).getFeatureToggle();

        // Equality ignores case but the orderings use case-sensitive compareTo, so 'a' eq 'A' and
        // 'a' gr 'A' are both true.
        if (operator.equals("eq")) {
            return value1.toString().equalsIgnoreCase(value2.toString());
        }
        else if (operator.equals("neq")) {
            return !value1.toString().equalsIgnoreCase(value2.toString());
        }
        else if (operator.equals("gr")) {
            return value1.toString().compareTo(value2.toString()) > 0;
        }
        else if (operator.equals("greq")) {
            return value1.toString().compareTo(value2.toString()) >= 0;
        }
        else if (operator.equals("le")) {
            return value1.toString().compareTo(value2.toString()) < 0;
        }
        else if (operator.equals("leeq")) {
            return value1.toString().compareTo(value2.toString()) <= 0;
        }
        else if (operator.equals("contains")) {
            // Legacy mode accepts containment in either direction.
            if (featureToggle.isEnableContainsLegacyMode()) {
                return value1.contains(value2, featureToggle) || value2.contains(value1, featureToggle);
            }

            return value1.contains(value2, featureToggle);
        }

        final String unknownOperatorLabel = LanguageService.getValue(context, "expressions.unknowOperatorLabel");
        throw new IllegalArgumentException(unknownOperatorLabel + " " + operator);
    }

    public BooleanResult calculate(Operand operand1, String operator, Operand operand2) {
        ExpressionValue value1 = operand1.getValue();
        ExpressionValue value2 = operand2.getValue();

        // Either operand being in item mode sends the whole comparison to the item-by-item path,
        // which skips the validity check below.
        boolean isOperandBeingExecuteOnFinishActivity = operand1
                .isOperandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands();

        isOperandBeingExecuteOnFinishActivity = isOperandBeingExecuteOnFinishActivity
                || operand2.isOperandBeingExecutedOnFinishActivityWhenTripletComparsionHasFieldAndItemsAsOperands();

        if (!isOperandBeingExecuteOnFinishActivity) {
            // verifica se o resultado eh valido
            if ((value1.isValid()) && (value2.isValid())) {
                return calculate(value1, value2, operator);
            }

            return BooleanResult.createInvalidResult(getInvalidValuesErrors(value1, value2, operand1, operand2));
        }

        return calculateWhenOperandBeingExecutedOnFinishActivity(value1, value2, operator);
    }

    /**
     * Only isTrue of each side is read; any operator besides and/or gives an invalid result with
     * the localized label.
     */
    public BooleanResult calculateBooleanOperation(BooleanResult br1, String operator, BooleanResult br2) {
        if (operator.equals("and")) {
            return BooleanResult.createValidResult(br1.isTrue() && br2.isTrue());
        }
        if (operator.equals("or")) {
            return BooleanResult.createValidResult(br1.isTrue() || br2.isTrue());
        }

        String unknowOperatorLabel = LanguageService.getValue(this.context, "expressions.unknowOperatorLabel");

        return BooleanResult.createInvalidResult(unknowOperatorLabel + " " + operator);
    }
}
