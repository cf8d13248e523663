/*
 * Formula function that returns the localized weekday name of a date operand, or an empty string
 * when the operand is invalid or not a year-month-day value. DateFormatter supplies the weekday
 * number. DayOfWeekType then turns that number into text using the default locale held by the
 * UMovMeLocale singleton.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue
import com.cyvavik.umovandroid.lib.expressions.operand.Operand
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken
import com.cyvavik.umovandroid.lib.util.DateFormatter
import com.cyvavik.umovandroid.type.DayOfWeekType
import com.cyvavik.umovandroid.util.UMovMeLocale

@FormulaOperandFirstArgFilter("WEEKDAY")
@FormulaOperandToken("M")
class CurrentDayOfWeekFunctionOperand : Operand() {

    @FormulaOperandArg(1)
    var fieldOperand: Operand? = null

    override fun calculateValue(): ExpressionValue {
        val fieldExpressionValue = fieldOperand!!.value
        var dayOfWeek: String = ""

        // Both checks must pass before toDate is called, so an operand that is not a date never
        // reaches the conversion.
        if (fieldExpressionValue.isValid && fieldExpressionValue.isYearMonthDayValue) {

            val date = fieldExpressionValue.toDate()
            val dateFormatter = DateFormatter()
            val dayNumber = dateFormatter.getDayOfWeekByDate(date)
            // The locale is read on every evaluation, so a change to the app locale shows up in
            // the next result.
            val locale = UMovMeLocale.getInstance().default
            dayOfWeek = DayOfWeekType.getDayOfWeekDescription(dayNumber, locale)

        }

        return ExpressionValue(dayOfWeek)
    }

    override fun getReferencedFieldIds(): List<Long>? {
        return null
    }

    override fun getOperandDescription(): String? {
        return null
    }

}
