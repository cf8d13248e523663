/*
 * Converts between java.util.Date values and several string forms: a DB form "yyyy-MM-dd HH:mm",
 * where the date or time part may also stand alone; a 14-digit internal form yyyyMMddHHmmss;
 * locale SHORT date and time text; and Joda-based yyyy-MM-dd HH:mm:ss formats. DB strings are
 * first checked against a digit mask and then written field by field into a caller-supplied or
 * 1970-01-01 base Calendar, so that base supplies any part the text lacks. The two ISO parsers
 * adjust for local daylight-saving gaps and overlaps. All Calendar work uses the JVM default time
 * zone, and instances hold no state.
 */
package com.cyvavik.umovandroid.lib.util;


import com.cyvavik.umovandroid.util.UMovMeLocale;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTimeFieldType;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class DateFormatter {

	/**
	 * Masks for DB-format text: each 'n' must be a digit and every other character must match
	 * exactly, as compareValueWithDatePattern checks. Their lengths also decide which fields
	 * convertValidDBFormatToDate parses.
	 */
	private static final String DATE_ONLY_MASK 		 = "nnnn-nn-nn";
	private static final String TIME_ONLY_MASK 		 = "nn:nn";
	private static final String DATE_AND_TIME_MASK   = "nnnn-nn-nn nn:nn";

	/**
	 * Built once in the static block: dateTimeIsoFormat is yyyy-MM-dd HH:mm:ss, and the others are
	 * its date part, its time part and the time without seconds. The year prints with four digits
	 * and each other field with exactly two, so "2024-3-05" does not parse.
	 */
	public static final DateTimeFormatter dateTimeIsoFormat;
	public static final DateTimeFormatter onlyDateIsoFormat;
	public static final DateTimeFormatter onlyTimeIsoFormat;
	public static final DateTimeFormatter onlyTimeWithoutSecondsIsoFormat;

	static {
		// Formatters for "yyyy-MM-dd HH:mm:ss" and for its date and time parts.
		DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder();
		builder.appendDecimal(DateTimeFieldType.year(), 4, 4);
		builder.appendLiteral("-");
		builder.appendFixedDecimal(DateTimeFieldType.monthOfYear(), 2);
		builder.appendLiteral( "-");
		builder.appendFixedDecimal(DateTimeFieldType.dayOfMonth(), 2);
		builder.appendLiteral(" ");
		builder.appendFixedDecimal(DateTimeFieldType.hourOfDay(), 2);
		builder.appendLiteral( ":");
		builder.appendFixedDecimal(DateTimeFieldType.minuteOfHour(), 2);
		builder.appendLiteral( ":");
		builder.appendFixedDecimal(DateTimeFieldType.secondOfMinute(), 2);
		dateTimeIsoFormat = builder.toFormatter();

		builder = new DateTimeFormatterBuilder();
		builder.appendDecimal(DateTimeFieldType.year(), 4, 4);
		builder.appendLiteral("-");
		builder.appendFixedDecimal(DateTimeFieldType.monthOfYear(), 2);
		builder.appendLiteral( "-");
		builder.appendFixedDecimal(DateTimeFieldType.dayOfMonth(), 2);
		onlyDateIsoFormat = builder.toFormatter();

		builder = new DateTimeFormatterBuilder();
		builder.appendFixedDecimal(DateTimeFieldType.hourOfDay(), 2);
		builder.appendLiteral( ":");
		builder.appendFixedDecimal(DateTimeFieldType.minuteOfHour(), 2);
		builder.appendLiteral( ":");
		builder.appendFixedDecimal(DateTimeFieldType.secondOfMinute(), 2);
		onlyTimeIsoFormat = builder.toFormatter();

		builder = new DateTimeFormatterBuilder();
		builder.appendFixedDecimal(DateTimeFieldType.hourOfDay(), 2);
		builder.appendLiteral( ":");
		builder.appendFixedDecimal(DateTimeFieldType.minuteOfHour(), 2);
		onlyTimeWithoutSecondsIsoFormat = builder.toFormatter();
	}

	/**
	 * True only when str has the mask's length and each position fits: a digit under 'n' and the
	 * same character elsewhere. For example "2024-03-05" fits "nnnn-nn-nn", but "2024/03/05" and
	 * "24-03-05" do not.
	 */
	private boolean compareValueWithDatePattern(String str, String datePattern) {
		if (str.length() == datePattern.length()) {
			for (int i = 0; i < datePattern.length(); i++) {
				if (datePattern.charAt(i) == 'n') {
					if (Character.isDigit(str.charAt(i)) == false) {
						return false;
					}
				} else {
					if (datePattern.charAt(i) != str.charAt(i)) {
						return false;
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Splits mask-checked text into date and time parts and writes them into the given calendar,
	 * which is changed in place; seconds, milliseconds and any absent part keep the calendar's
	 * values. With both flags the text needs a space that is not its last character, otherwise
	 * null is returned. A part is parsed only when its length equals its mask, so "2024-03-05
	 * 09:07" sets year 2024, month index 2, day 5, hour 9 and minute 7. On NumberFormatException
	 * the message is printed and the calendar's time is still returned.
	 */
	private Date convertValidDBFormatToDate(String strDate, boolean hasDatePart, boolean hasTimePart, Calendar calendar) {
		String strDateOnly = null;
		String strTimeOnly = null;

		if (strDate != null) {
			strDate = strDate.trim();

			if (hasDatePart && hasTimePart) {
				int indexFound = strDate.indexOf(" ");
				if (indexFound == -1 || indexFound == strDate.length() - 1) {
					strDateOnly = null;
					strTimeOnly = null;
				} else {
					strDateOnly = strDate.substring(0, indexFound);
					strTimeOnly = strDate.substring(indexFound + 1);
				}
			} else {
				if (hasDatePart) {
					strTimeOnly = "";
					strDateOnly = strDate;
				} else {
					if (hasTimePart) {
						strTimeOnly = strDate;
						strDateOnly = "";
					}
				}
			}

			if (strDateOnly != null && strTimeOnly != null) {
				try {
					// Fixed offsets follow the mask: year at 0-4, month at 5-7 (minus one because
					// Calendar months start at zero), day from 8.
					if (strDateOnly.length() == DATE_ONLY_MASK.length()) {
						calendar.set(Calendar.YEAR, Integer.parseInt(strDateOnly.substring(0, 4)));
						calendar.set(Calendar.MONTH, Integer.parseInt(strDateOnly.substring(5, 7)) - 1);
						calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strDateOnly.substring(8)));
					}

					if (strTimeOnly.length() == TIME_ONLY_MASK.length()) {
						calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strTimeOnly.substring(0, 2)));
						calendar.set(Calendar.MINUTE, Integer.parseInt(strTimeOnly.substring(3, 5)));
					}
				} catch (NumberFormatException e) {
					System.out.println(" *** Erro: " + e.toString());
				}
				return calendar.getTime();
			}
		}
		return null;
	}

	/**
	 * Left-pads the number's digits with the leading characters of mask, or keeps only the last
	 * mask.length characters when the number is longer. With "00", 7 gives "07" and 123 gives
	 * "23"; with "0000", 985 gives "0985".
	 */
	private String formatValueToMask(String mask, int valueNumber) {
		String strFormated;
		String strTemp = Integer.toString(valueNumber);
		if (strTemp.length() > mask.length()) {
			strFormated = strTemp.substring(strTemp.length() - mask.length());
		} else {
			if (strTemp.length() < mask.length()) {
				strFormated = mask.substring(0, mask.length() - strTemp.length()) + strTemp;
			} else {
				strFormated = strTemp;
			}
		}
		return strFormated;
	}

	private boolean matchesWithDateAndTimePattern(String dateToVerify) {
		boolean matches = false;
		if (dateToVerify != null) {
			matches = compareValueWithDatePattern(dateToVerify.trim(), DATE_AND_TIME_MASK);
		} else {
			matches = false;
		}
		return matches;
	}

	/**
	 * Convert a datetime to internal string data format.
	 *
	 * @param sourceDate -
	 *            the date to be converted.
	 * @return - the date converted.
	 */
	public String convertDateAndTimeToStringInternalFormat(Date sourceDate) {
		// Builds yyyyMMddHHmmss in the default time zone and drops milliseconds; for example 5
		// March 2024 09:07:02 gives "20240305090702".
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(sourceDate);
		String strYear = formatValueToMask("0000", calendar.get(Calendar.YEAR));
		String strMonth = formatValueToMask("00", calendar.get(Calendar.MONTH) + 1);
		String strDay = formatValueToMask("00", calendar.get(Calendar.DAY_OF_MONTH));
		String strHour = formatValueToMask("00", calendar.get(Calendar.HOUR_OF_DAY));
		String strMinute = formatValueToMask("00", calendar.get(Calendar.MINUTE));
		String strSeconds = formatValueToMask("00", calendar.get(Calendar.SECOND));
		StringBuffer strArrayInternalFormat = new StringBuffer(14);
		strArrayInternalFormat.append(strYear).append(strMonth).append(strDay).append(strHour).append(strMinute)
				.append(strSeconds);
		return strArrayInternalFormat.toString();

	}

	/**
	 * Convert a datetime to a localized string format.
	 *
	 * @param sourceDate -
	 *            the date to be converted.
	 * @return - the date converted.
	 */
	public String convertDateAndTimeToStringLocalizedFormat(Date sourceDate) {
		return convertDateAndTimeToStringLocalizedFormat(sourceDate, UMovMeLocale.getInstance().getDefault());
	}

	/**
	 * Convert a date to a string to a default DB format.
	 *
	 * @param sourceDate -
	 *            the date to be converted.
	 * @return - the date converted.
	 */
	public String convertDateToStringDBFormat(Date sourceDate, boolean hasDatePart, boolean hasTimePart) {
		// Produces "yyyy-MM-dd", "HH:mm" or "yyyy-MM-dd HH:mm" depending on the flags, which are
		// the shapes the DB-format parsers accept; seconds are never written. A null date or two
		// false flags give an empty string.
		StringBuffer valueFormated = new StringBuffer();

		if (sourceDate != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sourceDate);
			if (hasDatePart) {
				String strYear = formatValueToMask("0000", calendar.get(Calendar.YEAR));
				String strMonth = formatValueToMask("00", calendar.get(Calendar.MONTH) + 1);
				String strDay = formatValueToMask("00", calendar.get(Calendar.DAY_OF_MONTH));
				valueFormated.append(strYear);
				valueFormated.append('-');
				valueFormated.append(strMonth);
				valueFormated.append('-');
				valueFormated.append(strDay);
			}

			if (hasTimePart) {
				if (hasDatePart == true) {
					// concatena o espaco antes da hora
					valueFormated.append(' ');
				}
				String strHour = formatValueToMask("00", calendar.get(Calendar.HOUR_OF_DAY));
				String strMinute = formatValueToMask("00", calendar.get(Calendar.MINUTE));
				valueFormated.append(strHour);
				valueFormated.append(':');
				valueFormated.append(strMinute);
			}

		}
		return valueFormated.toString();
	}

	public String convertDateToStringForDurationField(Date date) {
		// Prints only the time of day as HH:mm:ss in the default time zone, for example 01:30:05;
		// the date part is ignored.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		String hora = this.formatValueToMask("00", cal.get(Calendar.HOUR_OF_DAY));
		String minuto = this.formatValueToMask("00", cal.get(Calendar.MINUTE));
		String segundo = this.formatValueToMask("00", cal.get(Calendar.SECOND));
		return hora + ":" + minuto + ":" + segundo;
	}

	/**
	 * Convert a date to string internal data format, but discarding the time and
	 * adjusting the time to 00:00:00.
	 *
	 * @param sourceDate -
	 *            the date to be converted.
	 * @return - the date converted.
	 */
	public String convertDateToStringInternalFormat(Date sourceDate) {
		// forcing to discard the time, the time will be forced to 00:00:00
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(sourceDate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// now format the date/time to internal format
		return convertDateAndTimeToStringInternalFormat(calendar.getTime());
	}

	/**
	 * Convert a date to a localized string format.
	 *
	 * @param sourceDate -
	 *            the date to be converted.
	 * @return - the date converted.
	 */
	public String convertDateToStringLocalizedFormat(Date sourceDate) {
		return convertDateToStringLocalizedFormat(sourceDate, UMovMeLocale.getInstance().getDefault());
	}

	/**
	 * Convert a datetime with string data format to datetime type.
	 *
	 * @param strInternalDate -
	 *            the date of string format to be converted.
	 * @return - the date converted (or null).
	 */
	public Date convertStringDBFormatToDate(String strInternalDate) {
		// A fresh 1970-01-01 00:00:00.000 base means time-only text gets that date, and date-only
		// text gets local midnight.
		return convertStringDBFormatToDate(strInternalDate, getCalendarFromJanuaryFirstFrom1970());

	}

	/**
	 * Returns an empty string when the text fits none of the three DB masks; only the date is
	 * printed, so time-only text shows the 1970 base date.
	 */
	public String convertStringDateDBFormatToStringLocalizedFormat(String strDBFormat) {
		Date dateValue = this.convertStringDBFormatToDate(strDBFormat);
		if (dateValue != null) {
			return this.convertDateToStringLocalizedFormat(dateValue);
		} else {
			return "";
		}
	}

	/**
	 * Convert a datetime with string data format to datetime type.
	 *
	 * @param strInternalDate -
	 *            the date of string format to be converted.
	 * @return - the date converted (or null).
	 */
	public Date convertStringInternalFormatToDate(String strInternalDate) {
		// Keeps only yyyyMMdd and appends 000000, so the parse gives local midnight; text shorter
		// than 8 characters throws here, since this step is outside the try.
		strInternalDate = strInternalDate.substring(0, 4) + strInternalDate.substring(4, 6)
				+ strInternalDate.substring(6, 8) + "000000";
		return convertStringInternalFormatToDateAndTime(strInternalDate);
	}

	/**
	 * Convert a datetime with string data format to datetime type.
	 *
	 * @param strInternalDate -
	 *            the date of string format to be converted.
	 * @return - the date converted (or null).
	 */
	public Date convertStringInternalFormatToDateAndTime(String strInternalDate) {
		// Any failure, such as short text or non-digits, returns null. Every field from year to
		// millisecond is overwritten, so nothing of the current time remains. Calendar is lenient
		// by default, so month 13 rolls into January of the next year instead of failing.
		try {
			String strYear = strInternalDate.substring(0, 4);
			String strMonth = strInternalDate.substring(4, 6);
			String strDay = strInternalDate.substring(6, 8);
			String strHour = strInternalDate.substring(8, 10);
			String strMinute = strInternalDate.substring(10, 12);
			String strSeconds = strInternalDate.substring(12, 14);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, Integer.parseInt(strYear));
			calendar.set(Calendar.MONTH, Integer.parseInt(strMonth) - 1);
			calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strDay));
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(strHour));
			calendar.set(Calendar.MINUTE, Integer.parseInt(strMinute));
			calendar.set(Calendar.SECOND, Integer.parseInt(strSeconds));
			calendar.set(Calendar.MILLISECOND, 0);
			return calendar.getTime();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reformats the first 8 characters as yyyy-MM-dd, for example "20240305090702" gives
	 * "2024-03-05", without validation.
	 */
	public String convertStringInternalFormatToStringDateDBFormat(String value) {
		String dateFormated = new StringBuffer().append(value.substring(0, 4)).append('-')
				.append(value.substring(4, 6)).append('-').append(value.substring(6, 8)).toString();
		return dateFormated;
	}

	public String convertStringInternalFormatToStringLocalizedFormat(String strDBFormat) {
		Date dateValue = this.convertStringInternalFormatToDateAndTime(strDBFormat);
		if (dateValue != null) {
			return this.convertDateAndTimeToStringLocalizedFormat(dateValue);
		} else {
			return "";
		}
	}

	/**
	 * Characters 8 to 12 hold HHmm, so "20240305090702" gives "09:07".
	 */
	public String convertStringInternalFormatToStringTimeDBFormat(String value) {
		return new StringBuffer().append(value.substring(8, 10)).append(':').append(value.substring(10, 12)).toString();
	}

	public String convertStringTimeDBFormatToStringLocalizedFormat(String strDBFormat) {
		// Only text that fits the HH:mm mask is accepted, and it is placed on 1970-01-01 before
		// formatting.
		Date dateValue = this.convertStringDBFormatToDate(strDBFormat, false, true);
		if (dateValue != null) {
			return this.convertTimeToStringLocalizedFormat(dateValue);
		} else {
			return "";
		}
	}

	/**
	 * Convert a time object to a localized string format.
	 *
	 * @param sourceDate -
	 *            the date to be converted.
	 * @return - the date converted.
	 */
	public String convertTimeToStringLocalizedFormat(Date sourceDate) {
		return convertTimeToStringLocalizedFormat(sourceDate, UMovMeLocale.getInstance().getDefault());
	}

	/**
	 * Returns today's date with hour and minute read from positions 0-2 and 3-5 of HH:mm text, and
	 * seconds and milliseconds set to zero. On any failure the stack trace is printed and null is
	 * returned.
	 */
	public Date createDateFromTime(String configHoraInicioPeriodoPagamento) {
		try {
			Calendar calendario = Calendar.getInstance();
			calendario.set(Calendar.HOUR_OF_DAY, Integer.parseInt(configHoraInicioPeriodoPagamento.substring(0, 2)));
			calendario.set(Calendar.MINUTE, Integer.parseInt(configHoraInicioPeriodoPagamento.substring(3, 5)));
			calendario.set(Calendar.SECOND, 0);
			calendario.set(Calendar.MILLISECOND, 0);
			return calendario.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Retorna o calendar, ajustando no primeiro dia de 1970, na primeira hora do
	 * dia
	 */
	public Calendar getCalendarFromJanuaryFirstFrom1970() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 1970);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * Returns a Calendar.DAY_OF_WEEK value, from 1 for Sunday to 7 for Saturday, in the default
	 * time zone.
	 */
	public int getDayOfWeekByDate(Date value) {
		Calendar dataBaseCalendar = Calendar.getInstance();
		dataBaseCalendar.setTime(value);
		return dataBaseCalendar.get(Calendar.DAY_OF_WEEK);
	}

	public boolean matchesWithDatePattern(String dateToVerify) {
		boolean matches = false;
		if (dateToVerify != null) {
			matches = compareValueWithDatePattern(dateToVerify.trim(), DATE_ONLY_MASK);
		} else {
			matches = false;
		}
		return matches;
	}

	public boolean matchesWithTimePattern(String dateToVerify) {
		boolean matches = false;
		if (dateToVerify != null) {
			matches = compareValueWithDatePattern(dateToVerify.trim(), TIME_ONLY_MASK);
		} else {
			matches = false;
		}
		return matches;
	}

	/**
	 * Parses yyyy-MM-dd and returns the earliest instant found for that day in the default time
	 * zone, starting from the local midnight that the deprecated Date constructor gives.
	 */
	public Date parseDateIsoFormatToOnlyDate(String s) {
		Date date;
		LocalDateTime dt = onlyDateIsoFormat.parseLocalDateTime(s);
		LocalDate integerSet = dt.toLocalDate();
		int day = integerSet.getDayOfMonth();
		date = new Date(integerSet.getYear() - 1900,
				integerSet.getMonthOfYear() - 1, day);
		LocalDate dateInNewCal = LocalDate.fromDateFields(date);
		// If that instant reads as an earlier day, step forward an hour at a time until it reads
		// as the target day, then back a second at a time until it leaves that day, then one
		// second forward, which lands on the day's first second.
		if (dateInNewCal.isBefore(integerSet)) {
			while (!dateInNewCal.equals(integerSet)) {
				date.setTime(date.getTime() + 3600 * 1000);
				dateInNewCal = LocalDate.fromDateFields(date);
			}
			while (date.getDate() == day) {
				date.setTime(date.getTime() - 1000);
			}
			// Foi para o dia anterior. Incremente a data em 1 segundo
			date.setTime(date.getTime() + 1000); // um segundo a frente
		} else {
			// If the day already matches, an instant one DST saving earlier is used when it still
			// reads as the same day.
			if (dateInNewCal.equals(integerSet)) {
				// Desconta o horario de verao se a data continuar no mesmo dia
				Date dateWithDSTRemoved = new Date(
						date.getTime() - TimeZone.getDefault().getDSTSavings());
				if (dateWithDSTRemoved.getDate() == day) {
					date = dateWithDSTRemoved;
				}
			}
		}
		return date;
	}

	/**
	 * Prints the date's local fields as yyyy-MM-dd HH:mm:ss; milliseconds are dropped.
	 */
	public String parseDateToDateTimeISOFormat(Date date) {
		LocalDateTime dateTime = LocalDateTime.fromDateFields(date);
		if (dateTimeIsoFormat == null) {
			return dateTime.toString();
		}
		return dateTimeIsoFormat.print(dateTime);
	}

	public String parseDateToOnlyDateISOFormat(Date date) {
		LocalDateTime dateTime = LocalDateTime.fromDateFields(date);
		if (onlyDateIsoFormat == null) {
			return dateTime.toString();
		}
		return onlyDateIsoFormat.print(dateTime);
	}

	public String parseDateToOnlyTimeISOFormat(java.util.Date date) {
		LocalDateTime dateTime = LocalDateTime.fromDateFields(date);
		if (onlyTimeIsoFormat == null) {
			return dateTime.toString();
		}
		return onlyTimeIsoFormat.print(dateTime);
	}

	public String parseDateToOnlyTimeWithoutSecondsISOFormat(java.util.Date date) {
		LocalDateTime dateTime = LocalDateTime.fromDateFields(date);
		if (onlyTimeWithoutSecondsIsoFormat == null) {
			return dateTime.toString();
		}
		return onlyTimeWithoutSecondsIsoFormat.print(dateTime);
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss as local time and returns the matching instant in the default
	 * time zone. The formatter has no millisecond field, so the millisecond addition is zero.
	 */
	public Date parseISOFormatToDate(String isoDateWithTime) {
		LocalDateTime dt = dateTimeIsoFormat.parseLocalDateTime(isoDateWithTime);
		int day = dt.getDayOfMonth();
		Date date = new Date(dt.getYear() - 1900,
				dt.getMonthOfYear() - 1, day,
				dt.getHourOfDay(),
				dt.getMinuteOfHour(),
				dt.getSecondOfMinute());
		date.setTime(date.getTime() + dt.getMillisOfSecond());
		TimeZone timeZone = TimeZone.getDefault();
		Calendar cal = Calendar.getInstance(timeZone);
		cal.setTime(date);
		LocalDateTime cdt = LocalDateTime.fromCalendarFields(cal);
		// If the calendar reads earlier than requested, as in a daylight-saving gap, step forward
		// a minute at a time until the reading reaches the request, then back a second at a time
		// until it is before it, then one second forward. The result is the first instant whose
		// local reading is not before the requested time.
		if (cdt.isBefore(dt)) {
			while (cdt.isBefore(dt)) {
				cal.setTimeInMillis(cal.getTimeInMillis() + 60 * 1000);
				cdt = LocalDateTime.fromCalendarFields(cal);
			}
			while (!cdt.isBefore(dt)) {
				cal.setTimeInMillis(cal.getTimeInMillis() - 1000);
				cdt = LocalDateTime.fromCalendarFields(cal);
			}
			cal.setTimeInMillis(cal.getTimeInMillis() + 1000);
		} else {
			// On an exact match, an instant one DST saving earlier is used when it reads the same
			// local time, which selects the earlier of two repeated readings.
			if (cdt.equals(dt)) {
				Calendar calDSTRemoved = Calendar.getInstance(timeZone);
				calDSTRemoved.setTimeInMillis(cal.getTimeInMillis() - timeZone.getDSTSavings());
				if (LocalDateTime.fromCalendarFields(calDSTRemoved).equals(dt)) {
					cal = calDSTRemoved;
				}
			}
		}
		date = cal.getTime();
		return date;
	}

	public String parseTodayAsISOFormat() {
		LocalDateTime dateTime = LocalDateTime.fromDateFields(new Date());
		if (onlyDateIsoFormat == null) {
			return dateTime.toString();
		}
		return onlyDateIsoFormat.print(dateTime);
	}

	/**
	 * Joins the SHORT date and the SHORT time with a space; null gives an empty string.
	 */
	public String convertDateAndTimeToStringLocalizedFormat(Date sourceDate, Locale regiaoLocalizacao) {
		if (sourceDate != null) {

			String strData = convertDateToStringLocalizedFormat(sourceDate, regiaoLocalizacao);
			String strHora = convertTimeToStringLocalizedFormat(sourceDate, regiaoLocalizacao);
			return strData + " " + strHora;
		} else {
			return "";
		}
	}

	/**
	 * Convert a date to a localized string format.
	 *
	 * @param sourceDate -
	 *            the date to be converted.
	 * @return - the date converted.
	 */
	public String convertDateToStringLocalizedFormat(Date sourceDate, Locale regiaoLocalizacao) {
		// Rebuilds the date at midnight and formats it in the locale's SHORT style, recording
		// where the year field lies; that span is then overwritten with the full calendar year. In
		// a US locale 5 March 2024 prints "3/5/24" and becomes "3/5/2024".
		if (sourceDate != null) {
			Calendar instanciaCalendar = Calendar.getInstance();
			instanciaCalendar.setTime(sourceDate);
			Calendar calendar = new GregorianCalendar(instanciaCalendar.get(Calendar.YEAR),
					instanciaCalendar.get(Calendar.MONTH), instanciaCalendar.get(Calendar.DAY_OF_MONTH));
			Date dt = calendar.getTime();
			StringBuffer bufferFormatedDate = new StringBuffer();
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, regiaoLocalizacao);
			FieldPosition fp = new FieldPosition(DateFormat.YEAR_FIELD);
			bufferFormatedDate = dateFormat.format(dt.getTime(), bufferFormatedDate, fp);
			bufferFormatedDate.replace(fp.getBeginIndex(), fp.getEndIndex(),
					String.valueOf(instanciaCalendar.get(Calendar.YEAR)));
			return bufferFormatedDate.toString();
		} else {
			return "";
		}
	}

	/**
	 * Tries the date mask, then the time mask, then the date-and-time mask on the trimmed text,
	 * and parses with the first that fits; no match gives null. The caller's calendar is changed
	 * in place and supplies the fields the text lacks.
	 */
	public Date convertStringDBFormatToDate(String strInternalDate, Calendar calendar) {
		Date dateResult = null;
		if (this.matchesWithDatePattern(strInternalDate)) {
			dateResult = convertValidDBFormatToDate(strInternalDate, true, false, calendar);
		} else {
			if (this.matchesWithTimePattern(strInternalDate)) {
				dateResult = convertValidDBFormatToDate(strInternalDate, false, true, calendar);
			} else {
				if (this.matchesWithDateAndTimePattern(strInternalDate)) {
					dateResult = convertValidDBFormatToDate(strInternalDate, true, true, calendar);
				}
			}
		}

		return dateResult;
	}

	/**
	 * Convert a time object to a localized string format.
	 *
	 * @param sourceDate -
	 *            the date to be converted.
	 * @return - the date converted.
	 */
	public String convertTimeToStringLocalizedFormat(Date sourceDate, Locale regiaoLocalizacao) {
		if (sourceDate != null) {
			DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, regiaoLocalizacao);
			return dateFormat.format(sourceDate);
		} else {
			return "";
		}
	}

	public Date convertStringDBFormatToDate(String strInternalDate, boolean hasDatePart, boolean hasTimePart) {
		return convertStringDBFormatToDate(strInternalDate, hasDatePart, hasTimePart, getCalendarFromJanuaryFirstFrom1970());
	}

	public Date convertStringDBFormatToDate(String strInternalDate, boolean hasDatePart, boolean hasTimePart,
											Calendar calendar) {
		Date dateResult = null;
		// first test datetime
		boolean matches = false;
		// Only the mask for the requested combination is tried, so "2024-03-05" fails when a time
		// part is required; with both flags false nothing matches and null is returned.
		if (hasDatePart && hasTimePart) {
			matches = this.matchesWithDateAndTimePattern(strInternalDate);
		}
		if (!matches && hasDatePart && !hasTimePart) {
			matches = this.matchesWithDatePattern(strInternalDate);
		}
		if (!matches && !hasDatePart && hasTimePart) {
			matches = this.matchesWithTimePattern(strInternalDate);
		}

		if (matches) {
			dateResult = convertValidDBFormatToDate(strInternalDate, hasDatePart, hasTimePart, calendar);
		} else {
			dateResult = null;
		}

		return dateResult;
	}

}
