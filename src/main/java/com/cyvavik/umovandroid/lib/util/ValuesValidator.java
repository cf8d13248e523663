/*
 * Size checks that each return true when the value falls outside its limit, plus an emptiness test
 * for null or blank strings.
 */
package com.cyvavik.umovandroid.lib.util;

public class ValuesValidator {
  public boolean isAlphanumericHasAtLeastMinimumFieldSize(String s, int minimumSize) {
    // True when s is shorter than minimumSize; a null s throws.
    return s.length() < minimumSize;
  }

  public boolean isDecimalAlgarismsCountGreaterThanMax(String s, int maxAlgarismos) {
    NumberFormatter formatter = new NumberFormatter(s);

    String value = formatter.toString();

    // Digits are counted on the NumberFormatter text: everything after the first '.', or zero when
    // there is none.
    int index = value.indexOf('.');

    int algarisms = 0;

    if (index != -1) {
      String decimal = value.substring(index + 1);
      algarisms = decimal.length();
    }

    return algarisms > maxAlgarismos;
  }

  public boolean isEmptyValue(Object value) {
    if (value == null) {
      return true;
    } else if ((value instanceof String) && (((String) value).trim().length() == 0)) {
      return true;
    }

    return false;
  }

  public boolean isIntegerAlgarismsCountGreaterThanMax(String s, int maxAlgarismos) {
    NumberFormatter formatter = new NumberFormatter(s);

    String value = formatter.toString();

    int index = value.indexOf('.');

    int algarisms = 0;

    if (index != -1) {
      // Counts the text before the first '.', or all of it when there is none.
      String integer = value.substring(0, index);
      algarisms = integer.length();
    } else {
      algarisms = value.length();
    }

    return algarisms > maxAlgarismos;
  }

  public boolean isNumericAlgarismsHasAtLeastMinimumFieldSize(String s, int minimumSize) {
    int algarisms = 0;

    int index = s.indexOf('.');

    if (index != -1) {
      // Works on raw s: with "12.5" and minimumSize 3, the part "12" has 2 characters, so the
      // result is true.
      String integer = s.substring(0, index);
      algarisms = integer.length();
    } else {
      algarisms = s.length();
    }

    return algarisms < minimumSize;
  }
}
