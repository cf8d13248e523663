package com.cyvavik.umovandroid.lib.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

import org.joda.time.Duration;
import org.joda.time.Period;

import org.joda.time.format.PeriodFormatterBuilder;

/**
 * Holds a decimal as a plain string (never in exponent form), normalized from user input.
 */
public class NumberFormatter {

	public String value;

	public NumberFormatter() {
		
	}
	
	/**
	 * A comma is read as a decimal point, and spaces, tabs and newlines are removed. Trailing
	 * zeros are stripped, and any zero becomes "0". For example, " 12,50 " gives "12.5". Null,
	 * empty or unparseable input gives "".
	 */
	public NumberFormatter(String value) {
		if (value != null && value.length() != 0) {
			try {
				BigDecimal decimal = new BigDecimal(removeBlankCharacters(value.replace(',', '.')), MathContext.UNLIMITED);
				decimal = decimal.signum() == 0 ? BigDecimal.ZERO : decimal.stripTrailingZeros();
				this.value = decimal.toPlainString();
			} catch (Exception e) {
				// nova tentativa sem o MathContext.UNLIMITED
				try {
					// DECIMAL128 rounds to 34 significant digits; if this also fails, the value is
					// "".
					BigDecimal bd = new BigDecimal(removeBlankCharacters(value.replace(',', '.')), MathContext.DECIMAL128);
					bd = bd.signum() == 0 ? BigDecimal.ZERO : bd.stripTrailingZeros();
					this.value = bd.toPlainString();
				}catch(Exception e1){
					this.value = "";
				}
			}
		} else {
			this.value = "";
		}
	}

	public String convertMillisecondsToHoursMinutesAndSeconds(long milliseconds) {
		Duration tdMillisecondsToHours = null;
		tdMillisecondsToHours = milliseconds == 0L ? Duration.ZERO : new Duration(milliseconds);

		PeriodFormatterBuilder periodFormatterBuilderToMinutes = new PeriodFormatterBuilder();
		periodFormatterBuilderToMinutes.printZeroAlways();
		periodFormatterBuilderToMinutes.minimumPrintedDigits(2);
		periodFormatterBuilderToMinutes.appendHours();
		periodFormatterBuilderToMinutes.appendLiteral(":");
		periodFormatterBuilderToMinutes.appendMinutes();
		periodFormatterBuilderToMinutes.appendLiteral(":");
		periodFormatterBuilderToMinutes.appendSeconds();
		Period utcMillisecondsToHours = new Period(tdMillisecondsToHours.getMillis());
		return periodFormatterBuilderToMinutes.toFormatter().print(utcMillisecondsToHours);
	}

	/**
	 * Convert minutes to hours and minutes
	 *
	 * @param minutes -
	 *            amount of minutes to be converted
	 * @param showNegative -
	 *            show negative value
	 * @return convertedValue - string in format hh:mm
	 */
	public String convertMinutesToHourAndMinutes(long minutes, boolean showNegative) {
		// The sign is shown only for a negative, nonzero value with showNegative set. For example,
		// -75 gives "-01:15" and 75 gives "01:15". Hours are not capped, so 1500 gives "25:00".
		long components;
		long converted;
		long remaining;

		components = Math.abs(minutes);
		converted = TimeUnit.MINUTES.toHours(components);
		remaining = components - TimeUnit.HOURS.toMinutes(converted);

		if(minutes < 1 && minutes != 0 && showNegative){
			return String.format("-%02d:%02d", converted, remaining);
		}else{
			return String.format("%02d:%02d", converted, remaining);
		}
	}

	public long getMillisecondsFromHoursMinutesAndSeconds(String hourMinute) {
		StringUtils stringUtils = new StringUtils();
		// Needs at least three colon-separated integers; for example, "01:02:03" gives 3,723,000
		// ms. Fewer parts or non-digits throw.
		String[] elementos = stringUtils.split(hourMinute, ":", false, false, false);
		int hours = Integer.parseInt(elementos[0]);
		int minutes = Integer.parseInt(elementos[1]);
		int seconds = Integer.parseInt(elementos[2]);

		long hoursMillis = TimeUnit.HOURS.toMillis(hours);
		long minutesMillis = TimeUnit.MINUTES.toMillis(minutes);
		long secondsMillis = TimeUnit.SECONDS.toMillis(seconds);

		return hoursMillis + minutesMillis + secondsMillis;
	}

	/**
	 * Formatar um valor de acordo com as regras para decimais.
	 *
	 * Exemplo: 0 como entrada e decimal como 2, retornará 0.00
	 *
	 * @param strValue -
	 *            valor a ser formatado
	 * @param decimalAmount -
	 *            quantidade de casas decimais
	 * @param truncate -
	 *            truncar as casas decimais excedentes
	 */
	private String formatDecimalValue(String strValue, int decimalAmount, boolean truncate) {
		// Pads the decimals with zeros up to decimalAmount, and cuts extra decimals only when
		// truncate is set. For example, ("1.5", 2) gives "1.50"; ("1.567", 2, true) gives "1.56";
		// ("1.567", 2, false) stays "1.567". Null or blank input is returned unchanged.
		if (strValue != null && strValue.trim().length() > 0) {
			boolean isNegative = false;
			if (strValue.startsWith("-")) {
				strValue = strValue.substring(1);
				if (!strValue.equals("0")) {
					isNegative = true;
				}
			}

			// add decimal only
			StringBuffer strBuffer = new StringBuffer(strValue);
			// if there is no dot add the decimal
			if (strValue.indexOf(".") == -1) {
				strBuffer.append(".");
				strValue = strBuffer.toString();
			}
			// if the value starts with a dot, add a zero value at the start
			if (strValue.startsWith(".")) {
				strBuffer.insert(0, "0");
				strValue = strBuffer.toString();
			}
			String strdecimals = strValue.substring(strValue.indexOf('.') + 1);
			if (strdecimals.length() > decimalAmount) {

				if(truncate) {
					strValue = strValue.substring(0, strValue.indexOf('.') + 1 + decimalAmount);
				}
			} else {
				while (strValue.substring(strValue.indexOf('.') + 1).length() != decimalAmount) {
					strBuffer = new StringBuffer(strValue);
					strBuffer.append("0");
					strValue = strBuffer.toString();
				}
			}
			// if the value finishes with ".", remove
			if (strValue.endsWith(".")) {
				// With decimalAmount 0, "5" becomes "5." earlier and is returned as "5".
				strValue = strValue.substring(0, strValue.length() - 1);
			}

			// if the value is 0 (with or without decimals), we don't add signal
			// (for now only)
			boolean isZeroValue = false;
			// Only the one-character "0" is caught here; values like "0.00" are handled by the
			// integer and decimal check below.
			if (strValue.length() == 1 && Integer.parseInt(strValue) == 0) {
				isZeroValue = true;
			}

			// add signal
			if (isNegative && !isZeroValue) {
				if (strValue.indexOf(".") == -1) {
					strBuffer = new StringBuffer(strValue);
					strBuffer.insert(0, "-");
					strValue = strBuffer.toString();
				} else {
					// The sign is added only when the integer or decimal part is nonzero.
					if (new BigDecimal(strValue).signum() != 0) {
						strBuffer = new StringBuffer(strValue);
						strBuffer.insert(0, "-");
						strValue = strBuffer.toString();
					}
				}
			}
		}
		return strValue;
	}

	/**
	 * Retorno o valor informado sem nenhum caractere em branco
	 *
	 * @param value
	 * @return value
	 */
	private String removeBlankCharacters(String value) {
		value = value.trim();
		StringBuffer strBuffer = new StringBuffer();
		char iCarac;
		for (int i = 0; i < value.length(); i++) {
			iCarac = value.charAt(i);
			if (iCarac != 32 && iCarac != 9 && iCarac != 10) {
				strBuffer.append(iCarac);
			}
		}
		return strBuffer.toString();
	}

	/**
	 * Retorna a representacao do valor numerico baseado em determinada
	 * quantidade de casas decimais
	 *
	 * @param number -
	 *            valor numerico
	 * @param precision -
	 *            quantidade de casas decimais
	 * @return
	 */
	public String roundingValueNumericField(String number, int precision) {

		// Rounds HALF_EVEN: "2.345" to 2 places gives "2.34", and "2.355" gives "2.36".
		// Non-numeric text, including "", throws NumberFormatException.
		BigDecimal bigDecimal = new BigDecimal(number).setScale(precision, RoundingMode.HALF_EVEN);
		return bigDecimal.toPlainString();

	}

	@Override
	public String toString() {
		return value;
	}

	public String toString(int decimalAmount, boolean truncate) {
		return this.toString(decimalAmount, truncate, false);
	}

	/**
	 * When rounding is applied, the decimals already equal decimalAmount, so truncate has no
	 * effect. Any NumberFormatException gives "".
	 */
	public String toString(int decimalAmount, boolean truncate, boolean applyRoundDecimal) {
		try {
				String strValue = value;

				if (applyRoundDecimal) {
					strValue = roundingValueNumericField(this.toString(), decimalAmount);
				}
				return this.formatDecimalValue(strValue, decimalAmount, truncate);
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
