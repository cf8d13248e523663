/*
 * Joins lists into separator-delimited text and splits such text back into arrays or lists. Both
 * parsing converters go through the multi-delimiter split, which scans the input once and emits
 * the text between delimiter matches. All methods except isEmpty are instance methods.
 */
package com.cyvavik.umovandroid.lib.util;

import android.text.TextUtils;

import app.callbacks.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class StringUtils {

  /**
   * True for null or for a string that is blank after trim().
   */
  @Deprecated
  public static boolean isEmpty(String str) {
    return ((str == null) || (str.trim().length() == 0));
  }

  public String convertListOfLongAsStringWithSeparator(String separator,
      List<Long> data) {
    // Each element is followed by the separator: [1, 2] with "," gives "1,2,", and a null list
    // gives "".
    String result = "";
    if (data != null) {
      for (Long element : data) {
        result += element + separator;
      }
    }

    return result;
  }

  public String convertListOfStringAsStringWithSeparator(String separador,
      List<String> dados) {
    // Null or empty input yields null, not an empty string.
    if ((dados == null) || (dados.isEmpty())) {
      return null;
    }

    String result = "";
    for (String element : dados) {
      result = result + element + separador;
    }

    return LogHelper.dropSuffix(1, 0, result);
  }

  public List<Long> convertStringWithSeparatorAsListOfLong(String separator,
      String value) {
    List<Long> result = new ArrayList<Long>();
    if (!TextUtils.isEmpty(value)) {
      // Empty tokens are dropped, so "1,,2" gives [1, 2]; a token such as " 2" makes
      // Long.parseLong throw.
      String[] parts = split(value, separator, false, true, true);
      for (String element : parts) {
        result.add(Long.parseLong(element));
      }
    }

    return result;
  }

  public List<String> convertStringWithSeparatorAsListOfString(String separator,
      String value) {
    if (TextUtils.isEmpty(value)) {
      return null;
    }

    List<String> result = new ArrayList<String>();
    String[] parts = split(value, separator, false, true, true);
    for (String element : parts) {
      result.add(element);
    }

    return result;
  }

  public String[] split(String s, String delimiter, boolean trimLeading,
      boolean trimTrailer, boolean removeEmptyToken) {
    return split(s, new String[] { delimiter }, trimLeading, trimTrailer,
        removeEmptyToken);
  }

  public String[] split(String s, String[] delimiters, boolean trimLeading,
      boolean trimTrailer, boolean removeEmptyToken) {
    Vector vecResult = new Vector();
    int indexBegin = -1;

    for (int i = 0; i < s.length(); i++) {
      int occurenceLength = 0;
      // Keeps the longest delimiter starting at i; an empty delimiter never matches. With {",",
      // ",,"}, "a,,b" yields "a" and "b".
      for (int j = 0; j < delimiters.length; j++) {
        String delimiter = delimiters[j];
        int index = s.indexOf(delimiter, i);
        if ((index == i) && (delimiter.length() > occurenceLength)) {
          occurenceLength = delimiter.length();
        }
      }
      if (occurenceLength > 0) {
        String pedaco = s.substring(indexBegin + 1, i);
        // At i == 0 the piece is always empty, so trimLeading only drops the token before a
        // leading delimiter.
        if (removeEmptyToken || ((i == 0) && trimLeading)) {
          if (pedaco.length() > 0) {
            vecResult.addElement(pedaco);
          }
        } else {
          vecResult.addElement(pedaco);
        }
        indexBegin = i + occurenceLength - 1;
        i += occurenceLength - 1;
      }
    }

    String pedaco = s.substring(indexBegin + 1);

    // With only trimTrailer set, "a,,b," gives ["a", "", "b"]; an empty s gives [""] unless one of
    // these flags is set.
    if (removeEmptyToken || trimTrailer) {
      if (pedaco.length() > 0) {
        vecResult.addElement(pedaco);
      }
    } else {
      vecResult.addElement(pedaco);
    }

    // convert to string array...
    String[] resultado = new String[vecResult.size()];
    vecResult.copyInto(resultado);

    return resultado;
  }
}
