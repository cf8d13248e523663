/*
 * Formula function that turns an integer operand into a time string through NumberFormatter, and
 * yields an empty string for any other input. The parser fills fieldOperand as argument 1 before
 * calculateValue runs. The function references no field ids and gives no description.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue
import com.cyvavik.umovandroid.lib.expressions.operand.Operand
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken
import com.cyvavik.umovandroid.lib.util.NumberFormatter

@FormulaOperandFirstArgFilter("CONVERT_NUMBER_IN_HOUR")
@FormulaOperandToken("M")
class ConvertNumberToTimeFunctionOperand: Operand() {

    @FormulaOperandArg(1)
    var fieldOperand: Operand? = null

    override fun calculateValue(): ExpressionValue {
        // Both fieldOperand and its value must be set; if either is null this line throws instead
        // of producing an empty result.
        val fieldExpressionValue = fieldOperand!!.value!!
        var convertNumberInToTime = ""

        // Both checks must pass: an invalid value or a non-integer such as a date falls through
        // and returns the empty string.
        if (verifyIfIsValidAndNumber(fieldExpressionValue)){
            val numberFormatter = NumberFormatter()
            // The integer is widened to Long and passed with the flag true; for example, 90
            // reaches convertMinutesToHourAndMinutes as 90L.
            val numberToTransform = fieldExpressionValue.toInteger().toLong()
            convertNumberInToTime = numberFormatter.convertMinutesToHourAndMinutes(numberToTransform,true)
        }

        return ExpressionValue(convertNumberInToTime)
    }

    override fun getReferencedFieldIds(): List<Long>? {
        return null
    }

    override fun getOperandDescription(): String? {
        return null
    }

    fun verifyIfIsValidAndNumber(fieldExpressionValue: ExpressionValue) = fieldExpressionValue.isValid && fieldExpressionValue.isIntegerValue

}
