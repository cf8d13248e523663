/*
 * Evaluates one binary operator over two operand values and wraps the outcome in an
 * ArithmeticalResult. calculate drives everything: it can turn valid blanks into zero, sends '..'
 * to concatenation, then tries date with integer, time with integer, two dates, two times and
 * HH:MM:SS durations in that order, each only for + or -, before falling back to BigDecimal
 * arithmetic. Invalid operands produce an invalid result built from the base class's error text,
 * blank operands a valid blank result, and unknown operators a localized message from getMessage.
 */
package com.cyvavik.umovandroid.lib.expressions;

import org.joda.time.field.FieldUtils;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.result.ArithmeticalResult;
import com.cyvavik.umovandroid.lib.language.LanguageExpressionsRetriever;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.AnswerUtils;

import calculation.BaseCalculator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.Duration;
import org.joda.time.Period;

import org.joda.time.format.PeriodFormatterBuilder;

public class ArithmeticalCalculator extends BaseCalculator {

    /**
     * Needed by getMessage, which builds a new LanguageService from it on every lookup.
     */
    public final Context context;
    /**
     * Read once at construction; only concatValues consults it, to decide whether a left-hand date
     * is reformatted.
     */
    public final FeatureToggle featureToggle;

    public ArithmeticalCalculator(Context context) {
        this.context = context;
        this.featureToggle = new FeatureToggleService(context).getFeatureToggle();
    }

    /**
     * Turns a signed second count into [-]HH:MM:SS text, handling the sign separately so the
     * formatter only sees a non-negative period; for example -3725 gives -01:02:05.
     */
    private String buildResultToOperationWithDurationField(int seconds){
        boolean isNegative = isDurationNegatived(seconds);

        // Drops the minus sign from the decimal text to get the magnitude, e.g. -3725 becomes
        // 3725.
        long absoluteSeconds = Integer.valueOf(String.valueOf(seconds).replace("-", "")).intValue();
        Duration duration = absoluteSeconds == 0L ? Duration.ZERO
                : new Duration(FieldUtils.safeMultiply(absoluteSeconds, 1000));

        // formats the duration as HH:MM:SS
        PeriodFormatterBuilder formatBuilder = new PeriodFormatterBuilder();
        // printZeroAlways keeps zero hours and minutes in the output and minimumPrintedDigits(2)
        // pads each field, so 5 seconds prints 00:00:05 rather than 5; hours beyond 99 simply
        // print more digits.
        formatBuilder.printZeroAlways();
        formatBuilder.minimumPrintedDigits(2);
        formatBuilder.appendHours();
        formatBuilder.appendSeparator(":");
        formatBuilder.appendMinutes();
        formatBuilder.appendSeparator(":");
        formatBuilder.appendSeconds();
        // A Period built from milliseconds fills only the time fields, so hours don't roll into
        // days: 90000 seconds prints as 25:00:00.
        String timeMultiField = formatBuilder.toFormatter().print(new Period(duration.getMillis()));

        StringBuilder resultDffHHMMSS = new StringBuilder();
        if (isNegative)
            resultDffHHMMSS.append("-").append(timeMultiField);
        else
            resultDffHHMMSS.append(timeMultiField);

        return resultDffHHMMSS.toString();
    }

    /**
     * Covers both a date and a time paired with an integer; any other operator skips those
     * branches in calculate and ends up in the numeric path.
     */
    private boolean canResolveOperationBetweenDateAndIntegerOrTimeAndIntegerWithOperator(String operator) {
        // somente sera possivel resolver a soma ou subtracao entre uma data e um integer
        return operator.equals("+") || operator.equals("-");
    }

    /**
     * Shared by the two-date, two-time and duration branches of calculate; each resolver then
     * decides what + and - mean for its pair.
     */
    private boolean canResolveOperationBetweenTwoDatesOrTwoTimes(String operator) {
        // somente sera possivel resolver o calculo entre duas datas ou duas horas onde equivale a um operador de subtracao ou soma
        return operator.equals("-") || operator.equals("+");
    }

    /**
     * Creates the language retriever on every call and substitutes
     * EmptyLanguageExpressionsRetriever when the service returns none; a null params array selects
     * the one-argument getValue.
     */
    private String getMessage(String key, Object[] params) {
        LanguageExpressionsRetriever languageService = new LanguageService(context).getLanguageExpressionsRetriever();

        if (languageService == null) languageService = new EmptyLanguageExpressionsRetriever();

        return params == null ? languageService.getValue(key) : languageService.getValue(key, params);
    }

    /**
     * Weights the parts taken at index 0, 1 and 2 by 3600, 60 and 1; parts 00, 03 and 52 give 0 +
     * 180 + 52 = 232 seconds. Integer.valueOf throws NumberFormatException if a part is not
     * numeric.
     */
    private int getSecondsResult(String dff){ //przyklad 00:03:52
        AnswerUtils answerUtils = AnswerUtils.INSTANCE;

        String hh = answerUtils.formatDurationField(dff, 0);
        String mm = answerUtils.formatDurationField(dff, 1);
        String ss = answerUtils.formatDurationField(dff, 2);

        return  getSecondsToHours(hh) + getSecondsToMinutes(mm) + Integer.valueOf(ss);
    }

    private int getSecondsToHours(String hhDurationField) {
        return Integer.valueOf(hhDurationField) * 3600;
    }

    private int getSecondsToMinutes(String mmDurationField) {
        return Integer.valueOf(mmDurationField) * 60;
    }

    /**
     * Clears the calendar date and the seconds so that only hour and minute stay significant;
     * callers apply it to both operands, so the shared date cancels out when the two are
     * subtracted or added.
     */
    private void ignoreDateOnCalendar(Calendar calendar){
        // desprezamos a data
        calendar.set(Calendar.YEAR, 0);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DATE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Sets HOUR_OF_DAY and HOUR to zero along with the smaller fields, leaving local midnight of
     * the same day so only the calendar day matters.
     */
    private void ignoreTimeOnCalendar(Calendar calendar){
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * True exactly when sec is below zero, since only negative ints print with a minus sign.
     */
    private  boolean isDurationNegatived (int sec) {
        return (String.valueOf(sec).contains("-")) ? true : false;
    }

    /**
     * Tries exact arithmetic with MathContext.UNLIMITED and, on any exception, repeats it rounded
     * to DECIMAL128's 34 significant digits. For example 1 / 3 has no terminating decimal, so the
     * unlimited divide throws ArithmeticException and the retry returns 0.3333 with 34 digits.
     */
    private ArithmeticalResult resolveOperationWithNumericValues(BigDecimal num1,
                                                                 String operator, BigDecimal num2) {
        if (operator.equals("+")) {
            try {
                return ArithmeticalResult.createValidResult(num1.add(num2, MathContext.UNLIMITED));
            }
            catch (Exception e) {
                return ArithmeticalResult.createValidResult(num1.add(num2, MathContext.DECIMAL128));
            }
        }
        else if (operator.equals("-")) {
            try {
                return ArithmeticalResult.createValidResult(num1.subtract(num2, MathContext.UNLIMITED));
            } catch (Exception e) {
                return ArithmeticalResult.createValidResult(num1.subtract(num2, MathContext.DECIMAL128));
            }
        }
        else if (operator.equals("*") || operator.equals("x")) {
            try {
                return ArithmeticalResult.createValidResult(num1.multiply(num2, MathContext.UNLIMITED));
            } catch (Exception e) {
                return ArithmeticalResult.createValidResult(num1.multiply(num2, MathContext.DECIMAL128));
            }
        }
        else if (operator.equals("/")) {
            // Division by zero, written as 0 or 0.00, yields a valid blank result rather than an
            // error; so does a divide that fails at both precisions.
            if (num2.doubleValue() == 0.0D) {
                return ArithmeticalResult.createValidAndBlankResult();
            }
            try {
                return ArithmeticalResult.createValidResult(num1.divide(num2, MathContext.UNLIMITED));
            } catch (Exception e) {
                try {
                    return ArithmeticalResult.createValidResult(num1.divide(num2, MathContext.DECIMAL128));
                } catch (Exception ex) {
                    return ArithmeticalResult.createValidAndBlankResult();
                }
            }
        }
        else {
            return ArithmeticalResult
                    .createInvalidResult(getMessage("expressions.unknowOperatorLabel", null) + " " + operator);
        }
    }

    /**
     * With isTime false, value2 counts calendar days and Calendar.add rolls across month and year
     * ends, so the last day of a month plus 1 lands on the first of the next. With isTime true,
     * value2 counts minutes added to the raw millisecond time, e.g. 10:00 plus 90 gives 11:30.
     */
    public Date addDateAndLong(ExpressionValue value1, ExpressionValue value2, boolean isTime) {
        Date expressionDate = value1.toDate();
        if (isTime) {
            // desprezamos a data
            Calendar c = Calendar.getInstance();
            c.setTime(expressionDate);
            ignoreDateOnCalendar(c);
        }
        BigInteger bi = value2.toInteger();
        if (!isTime) {
            Calendar c = Calendar.getInstance();
            c.setTime(expressionDate);
            c.add(Calendar.DATE, bi.intValue());
            return c.getTime();
        }
        return new Date(expressionDate.getTime() +
                bi.longValue() * (isTime ? 60000L : 86400000L));
    }

    /**
     * Adds the two clock readings as minutes from midnight without wrapping at 24 hours: 10:30 and
     * 02:45 give (10 + 2) * 60 + 30 + 45 = 795.
     */
    public long addictionBetweenTwoTimes(ExpressionValue value1, ExpressionValue value2){
        Calendar c1 = Calendar.getInstance();
        c1.setTime(value1.toDate());
        ignoreDateOnCalendar(c1);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(value2.toDate());
        ignoreDateOnCalendar(c2);

        return (c1.get(Calendar.HOUR_OF_DAY) + (c2.get(Calendar.HOUR_OF_DAY)))*60
                + c1.get(Calendar.MINUTE) + (c2.get(Calendar.MINUTE));
    }

    public ArithmeticalResult calculate(Operand operand1, String operator, Operand operand2, boolean treatBlankAsValidAndZero) {
        ExpressionValue value1 = operand1.getValue();
        ExpressionValue value2 = operand2.getValue();

        // With this flag a valid blank operand becomes the text 0, so blank + 5 computes 5 instead
        // of returning a blank result; invalid blanks are left alone and reported below.
        if (treatBlankAsValidAndZero) {
            if ((value1.isBlankValue()) && (value1.isValid())) {
                value1 = new ExpressionValue(null, "0");
            }
            if ((value2.isBlankValue()) && (value2.isValid())) {
                value2 = new ExpressionValue(null, "0");
            }
        }

        // Checked before any type test, so '..' joins operands of any kind.
        if (operator.equals("..")) { // concatenacao
            return resolveOperationWithConcatenation(value1, value2);
        }

        // The first matching branch wins: integer-with-date and integer-with-time pairs are tried
        // before two dates, two times and durations, and a pair whose operator is not + or - skips
        // them all for the numeric path.
        if (isOperationBetweenDateAndNumeric(value1, value2) && canResolveOperationBetweenDateAndIntegerOrTimeAndIntegerWithOperator(operator)) {
            return resolveOperationWithDateAndNumericValues(value1, operator, value2);
        }
        else if (isOperationBetweenNumericAndDate(value1, value2) && canResolveOperationBetweenDateAndIntegerOrTimeAndIntegerWithOperator(operator)) {
            // Operands are swapped so the date always comes first; with '-' this still subtracts
            // the integer from the date, so 5 - date gives the date minus 5 days.
            return resolveOperationWithDateAndNumericValues(value2, operator, value1);
        }
        else if (isOperationBetweenTimeAndNumeric(value1, value2) && canResolveOperationBetweenDateAndIntegerOrTimeAndIntegerWithOperator(operator)) {
            return resolveOperationWithTimeAndNumericValues(value1, operator, value2);
        }
        else if (isOperationBetweenNumericAndTime(value1, value2) && canResolveOperationBetweenDateAndIntegerOrTimeAndIntegerWithOperator(operator)) {
            return resolveOperationWithTimeAndNumericValues(value2, operator, value1);
        }
        else if (isOperationBetweenTwoDates(value1, value2) && canResolveOperationBetweenTwoDatesOrTwoTimes(operator)) {
            return resolveOperationWithTwoDates(value1, operator, value2);
        }
        else if (isOperationBetweenTwoTimes(value1, value2) && canResolveOperationBetweenTwoDatesOrTwoTimes(operator)) {
            return resolveOperationWithTwoTimes(value1, operator, value2);
        }
        else if (isOperationBetweenOneOrTwoDurationField(value1, value2) && canResolveOperationBetweenTwoDatesOrTwoTimes(operator)) return resolveOperationWithDurationField(value1, operator, value2);

        // tentamos resolver considerando os valores como numericos
        BigDecimal bi1 = value1.toDecimal();
        BigDecimal bi2 = value2.toDecimal();

        // Checks run in order: invalid operands first, then blanks, then values that did not
        // convert to numbers.
        if ((value1.isInvalid()) || (value2.isInvalid()))
            return ArithmeticalResult.createInvalidResult(getInvalidValuesErrors(value1, value2, operand1, operand2));

        if ((value1.isBlankValue()) || (value2.isBlankValue())) {
            return ArithmeticalResult.createValidAndBlankResult();
        }

        if ((bi1 == null) || (bi2 == null)) {
            return ArithmeticalResult.createInvalidResult(getMessage("expressions.messages.invalidMathOperation", null) + " ("
                    + value1.getDescription() + " " + operator + " " + value2.getDescription() + ")");
        }
        return resolveOperationWithNumericValues(bi1, operator, bi2);
    }

    /**
     * Calls toDate on both values for its side effect of loading their date type, then localizes
     * the left value only when the toggle allows it, it converts to a date and it is not a time;
     * the right value is localized only when it is a year-month-day value. The two texts are
     * joined with no separator.
     */
    public String concatValues(ExpressionValue e1, ExpressionValue e2) {
        DateFormatter df = new DateFormatter();
        loadDataTypeDateTimeOnExpressionValue(e1, e2);

        String str1;

        if (featureToggle.isDisableDateFormatOnConcatenationExpressionValue() || e1.toDate() == null || e1.isTimeValue())
            str1 = e1.toString();
        else
            str1 =
                    df.convertStringDateDBFormatToStringLocalizedFormat(e1.toString());

        String str2 = e2.toString();
        if (e2.isYearMonthDayValue()) {
            str2 =
                    df.convertStringDateDBFormatToStringLocalizedFormat(e2.toString());
        }
        StringBuffer result = new StringBuffer(str1).append(str2);
        return result.toString();
    }

    /**
     * Matches a whole string of two or three hour digits followed by two-digit minutes and
     * seconds: 123:05:09 matches, while 1:05:09 and 00:05 don't. The anchors make find act as a
     * full match.
     */
    public boolean isDurationField(String text){
        Pattern pattern = Pattern.compile("^\\d{2,3}:\\d{2}:\\d{2}$");
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    public boolean isOperationBetweenDateAndNumeric(ExpressionValue value1, ExpressionValue value2) {
        boolean d1AndI2 = (value1.isYearMonthDayValue()) && (value2.isIntegerValue());

        return d1AndI2;
    }

    public boolean isOperationBetweenNumericAndDate(ExpressionValue value1, ExpressionValue value2) {
        boolean i1AndD2 = (value1.isIntegerValue()) && (value2.isYearMonthDayValue());

        return i1AndD2;
    }

    public boolean isOperationBetweenNumericAndTime(ExpressionValue value1, ExpressionValue value2) {
        boolean d1AndI2 = (value1.isIntegerValue()) && (value2.isTimeValue());

        return d1AndI2;
    }

    /**
     * Requires at least one side in HH:MM:SS form; the other side must be another such value or a
     * time value, so a duration paired with a plain number or a date returns false.
     */
    public boolean isOperationBetweenOneOrTwoDurationField(ExpressionValue value1, ExpressionValue value2){
        if(!isDurationField(value1.toString()) && !isDurationField(value2.toString())) return false;

        if(isDurationField(value1.toString()) && isDurationField(value2.toString())) return true;     // dff + dff

        if((isDurationField(value1.toString()) || value1.isTimeValue()) &&
                (isDurationField(value2.toString()) || value2.isTimeValue()))  return true; // dff (dff or time) + time

        return false;
    }

    public boolean isOperationBetweenTimeAndNumeric(ExpressionValue value1, ExpressionValue value2) {
        boolean d1AndI2 = (value1.isTimeValue()) && (value2.isIntegerValue());

        return d1AndI2;
    }

    public boolean isOperationBetweenTwoDates(ExpressionValue value1, ExpressionValue value2){
        // garante que os tipos de data foram carregados
        loadDataTypeDateTimeOnExpressionValue(value1, value2);

        return (value1.isYearMonthDayValue() && value2.isYearMonthDayValue());
    }

    public boolean isOperationBetweenTwoTimes(ExpressionValue value1, ExpressionValue value2){
        // garante que os tipos de data foram carregados
        loadDataTypeDateTimeOnExpressionValue(value1, value2);

        return (value1.isTimeValue() && value2.isTimeValue());
    }

    /**
     * Calls toDate only for its side effect on each value; both returned dates are discarded.
     */
    public void loadDataTypeDateTimeOnExpressionValue(ExpressionValue e1, ExpressionValue e2) {
        e1.toDate();
        e2.toDate();
    }

    public ArithmeticalResult resolveOperationWithConcatenation(ExpressionValue value1, ExpressionValue value2) {
        return ArithmeticalResult.createValidResult(concatValues(value1, value2));
    }

    /**
     * Operators other than + and - can't reach here from calculate, but would give a valid blank
     * result.
     */
    public ArithmeticalResult resolveOperationWithDateAndNumericValues(ExpressionValue value1,
                                                                       String operator,
                                                                       ExpressionValue value2) {
        if (operator.equals("+")) {
            return ArithmeticalResult.createValidResult(
                    addDateAndLong(value1, value2, false), false);
        }
        else if (operator.equals("-")) {
            return ArithmeticalResult.createValidResult(
                    subtractDateAndLong(value1, value2, false), false);
        }
        else {
            return ArithmeticalResult.createValidAndBlankResult();
        }
    }

    /**
     * Converts both sides to seconds with getSecondsResult and formats the signed sum or
     * difference: 00:30:00 - 01:15:00 gives 1800 - 4500 = -2700, printed as -00:45:00.
     */
    public ArithmeticalResult resolveOperationWithDurationField(ExpressionValue value1, String operator, ExpressionValue value2){
        int sec;

        if(operator.equals("-")) sec = getSecondsResult(value1.toString()) - getSecondsResult(value2.toString());
        else  if(operator.equals("+")) sec = getSecondsResult(value1.toString()) + getSecondsResult(value2.toString());
        else return ArithmeticalResult.createValidAndBlankResult();

        return ArithmeticalResult.createValidResult(buildResultToOperationWithDurationField(sec));
    }

    /**
     * Minute arithmetic for a time and an integer, through addDateAndLong and subtractDateAndLong
     * with isTime set.
     */
    public ArithmeticalResult resolveOperationWithTimeAndNumericValues(ExpressionValue value1,
                                                                       String operator,
                                                                       ExpressionValue value2) {
        if (operator.equals("+")) {
            return
                    ArithmeticalResult.createValidResult(
                            addDateAndLong(value1, value2, true), true);
        }
        else if (operator.equals("-")) {
            return
                    ArithmeticalResult.createValidResult(
                            subtractDateAndLong(value1, value2, true), true);
        }
        else {
            return ArithmeticalResult.createValidAndBlankResult();
        }
    }

    /**
     * A day count is the only result produced for two dates, returned as text; a date three days
     * before the other gives -3 when it is on the left.
     */
    public ArithmeticalResult resolveOperationWithTwoDates(ExpressionValue value1,
                                                           String operator,
                                                           ExpressionValue value2) {
        if (operator.equals("-")) {
            return
                    ArithmeticalResult.createValidResult(
                            new Long(subtractTwoObjectDates(value1, value2, false)).toString());
        }
        else {
            // o operador caso seja + nao faz sentido, sendo assim resolvemos como null
            return ArithmeticalResult.createValidAndBlankResult();
        }
    }

    /**
     * Subtraction gives the signed minute difference between the clock readings and addition the
     * summed minutes from addictionBetweenTwoTimes, e.g. 08:15 - 10:00 gives -105.
     */
    public ArithmeticalResult resolveOperationWithTwoTimes(ExpressionValue value1, String operator, ExpressionValue value2) {
        if (operator.equals("-")) {
            return
                    ArithmeticalResult.createValidResult(
                            new Long(subtractTwoObjectDates(value1, value2, true)).toString());
        }
        else if(operator.equals("+")){
            return ArithmeticalResult.createValidResult(Long.valueOf(addictionBetweenTwoTimes(value1, value2)).toString());
        }
        else {
            return ArithmeticalResult.createValidAndBlankResult();
        }
    }

    /**
     * Mirror of addDateAndLong, counting minutes when isTime is set and days otherwise. For
     * example, 2 days moves the date back two calendar days.
     */
    public Date subtractDateAndLong(ExpressionValue value1, ExpressionValue value2, boolean isTime) {
        // assumimos que value1 possui um valor de tipo data ou calendario
        Date expressionDate = value1.toDate();
        // assumimos que value2 possui um valor de tipo numerico (long ou integer)
        BigInteger bi = value2.toInteger();
        // com os valores em maos geramos o resultado
        if (!isTime) {
            Calendar c = Calendar.getInstance();
            c.setTime(expressionDate);
            // Negating the count lets Calendar.add move backwards across month and year ends.
            c.add(Calendar.DATE, -bi.intValue());
            return c.getTime();
        }
        // Only the minute case gets here: 10:00 minus 90 gives 08:30.
        return new Date(expressionDate.getTime() -
                bi.longValue() * (isTime ? 60000L : 86400000L));
    }

    /**
     * Strips the unwanted part of both values, then divides the millisecond gap by one minute or
     * one day; integer division truncates toward zero.
     */
    public long subtractTwoObjectDates(ExpressionValue value1, ExpressionValue value2, boolean isTime) {
        // carregamos o valor da expressao 1
        Calendar c1 = Calendar.getInstance();
        c1.setTime(value1.toDate());
        if (isTime) {
            // desprezamos a data
            ignoreDateOnCalendar(c1);
        } else {
            // desprezamos o time
            ignoreTimeOnCalendar(c1);
        }

        // carregamos o valor da expressao 2
        Calendar c2 = Calendar.getInstance();
        c2.setTime(value2.toDate());
        if (isTime) {
            // desprezamos a data
            ignoreDateOnCalendar(c2);
        }
        else {
            // desprezamos o time
            ignoreTimeOnCalendar(c2);
        }

        // Adding each calendar's zone and DST offsets to its epoch time measures the wall-clock
        // difference: two local midnights three days apart across a spring-forward change are 71
        // hours apart in epoch time, and the extra hour of DST offset on the later one restores 72
        // hours, giving 3.
        long diff = (c1.getTime().getTime() + c1.get(Calendar.ZONE_OFFSET) + c1.get(Calendar.DST_OFFSET)
                - c2.getTime().getTime() - c2.get(Calendar.ZONE_OFFSET) - c2.get(Calendar.DST_OFFSET))
                /(isTime ? 60000L : 86400000L);

        return diff;
    }
}
