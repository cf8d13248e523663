/*
 * Wraps the outcome of an arithmetic evaluation: the validity flag and message from Result plus an
 * ExpressionValue payload. The constructor is private, so instances come only from the static
 * factories. An invalid result carries a null value. Valid ones get a value built with a null
 * first argument and text taken from a string, a BigDecimal or a formatted Date.
 */
package com.cyvavik.umovandroid.lib.expressions.result;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;

import java.math.BigDecimal;
import java.util.Date;

public class ArithmeticalResult extends Result {

	public ExpressionValue value;
	
	private ArithmeticalResult( boolean validity, String errorMessage ) {
		super( validity, errorMessage );
	}
	
	public static ArithmeticalResult createInvalidResult( String reason ) {
		ArithmeticalResult result = new ArithmeticalResult( false, reason );
		result.value = null;
		return result;
	}

	public static ArithmeticalResult createValidAndBlankResult() {
		ArithmeticalResult result = new ArithmeticalResult( true, "" );
		// Unlike the invalid case, a blank result still has a non-null value, with empty text.
		result.value = new ExpressionValue( null, "" );
		return result;
	}
	
	public static ArithmeticalResult createValidResult( ExpressionValue value ) {
		ArithmeticalResult result = new ArithmeticalResult( true, "" );
		result.value = value;
		return result;
	}

	public ExpressionValue getValue() {
		return this.value;
	}
	
	public static ArithmeticalResult createValidResult( String value ) {
		ArithmeticalResult result = new ArithmeticalResult( true, "" );
		result.value = new ExpressionValue( null, value );
		return result;
	}

	public static ArithmeticalResult createValidResult( BigDecimal value ) {
		// Uses BigDecimal.toString, so some values come out in exponent form (a BigDecimal parsed
		// from "1E+3" yields "1E+3"), and a null argument throws NullPointerException.
		return createValidResult( value.toString() );
	}
	
	public static ArithmeticalResult createValidResult( Date dateValue, boolean isTimestamp ) {
		ArithmeticalResult result = new ArithmeticalResult( true, "" );
		// The timestamp flag only chooses which flag pair goes to the converter: (false, true) for
		// timestamps and (true, false) otherwise.
		if( isTimestamp ) {
			result.value = new ExpressionValue( null, new SectionFieldValuesConverter().convertDateToFormatedText( dateValue, false, true ) );
		} else {
			result.value = new ExpressionValue( null, new SectionFieldValuesConverter().convertDateToFormatedText( dateValue, true, false ) );
		}
		return result;
	}
}
