/*
 * Provides static conversions shared by the ECA binders: compact digit dates to dashed and coloned
 * form, and boxing of chars, ints and numeric strings into wrapper objects. The string parsers
 * never throw and fall back to zero.
 */
package com.cyvavik.umovandroid.model.eca.binder;

import android.text.TextUtils;

public abstract class GenericEcaBinder {

	/**
	 * Formata uma data(yyyyMMdd) para o padrão do ECA(yyyy-MM-dd).
	 */
	public static String formatToEcaDate(String data) {
		
		StringBuilder stringBuilder = new StringBuilder();
		
		if (!TextUtils.isEmpty(data)) {
			// A non-empty input must have at least eight characters or substring throws; only the
			// first eight are used, so 12345678 gives 1234-56-78.
			stringBuilder.append(data.substring(0, 4));
			stringBuilder.append('-');
			stringBuilder.append(data.substring(4, 6));
			stringBuilder.append('-');
			stringBuilder.append(data.substring(6, 8));
		}
		
		return stringBuilder.toString();		
	}
	
	/**
	 * Formata uma data(yyyyMMddHHmmss) para o padrão do ECA(yyyy-MM-dd HH:mm:ss).
	 */
	public static String formatToEcaDateAndTime(String data) {
		
		StringBuilder stringBuilder = new StringBuilder();
		
		if (!TextUtils.isEmpty(data)) {
			stringBuilder.append(data.substring(0, 4));
			stringBuilder.append('-');
			stringBuilder.append(data.substring(4, 6));
			stringBuilder.append('-');
			stringBuilder.append(data.substring(6, 8));
			stringBuilder.append(' ');
			stringBuilder.append(data.substring(8, 10));
			stringBuilder.append(':');
			stringBuilder.append(data.substring(10, 12));
			stringBuilder.append(':');
			// The seconds take everything from index 12 to the end, so 12345678901234 gives
			// 1234-56-78 90:12:34 and any extra characters stay appended; fewer than twelve
			// characters throws.
			stringBuilder.append(data.substring(12, data.length()));			
		}
				
						
		return stringBuilder.toString();
	}
	
	public static Character toCharacter(char character) {
		
		return new Character(character);
	}
	
	public static Double toDouble(String number) {
			
		Double d;
		
		try {
			
			// Any exception, including one from a null or unparsable string, yields 0.0 instead.
			d = new Double(number);
		
		} catch (Exception e) {
			d = new Double(0.0);
		}
		
		return d;
	}
	
	public static Long toLong(int number) {
		
		return new Long(number);
	}
	
	public static Long toLong(String number) {
			
		Long l;
		
		try {
			
			// Null or non-numeric text, or a value outside the long range, yields 0 instead.
			l = new Long(number);
		
		} catch (Exception e) {
			l = new Long(0l);
		}
		
		return l;
	}

}
