/*
 * Lowercases text and replaces a fixed set of accented vowels and the cedilla with plain ASCII
 * letters. A single lazily created instance is shared through getInstance. Two parallel arrays
 * pair each pattern with its replacement by index, and getCleanAndLowerCase walks them in order.
 */
package com.cyvavik.umovandroid.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CleanerAccentsAndCedilla {

    public static CleanerAccentsAndCedilla instance;

    /**
     * Index i of this array is replaced by accentReplacements[i], so both arrays must keep the
     * same length and order. Only these precomposed characters match. Other diacritics, and
     * letters written as a base letter plus a combining mark, pass through unchanged.
     */
    public static final Pattern[] accentPatterns = new Pattern[]{
            Pattern.compile("[áàãâä]"),
            Pattern.compile("[éèẽêë]"),
            Pattern.compile("[íìĩîï]"),
            Pattern.compile("[óòõôö]"),
            Pattern.compile("[úùũûü]"),
            Pattern.compile("[ç]")
    };

    public static final String[] accentReplacements = new String[]{
            "a", "e", "i", "o", "u", "c"
    };

    public static CleanerAccentsAndCedilla getInstance() {
        if (instance == null) {
            instance = new CleanerAccentsAndCedilla();
        }

        return instance;
    }

    private boolean havePattern(Pattern p, String s) {
        Matcher m = p.matcher(s);
        return m.find();
    }

    /**
     * Null or empty input returns "". Lowercasing first lets the lowercase-only patterns catch
     * capitals. For example, "Ação" becomes "ação", then "açao" after the a-group, then "acao"
     * after the ç-group.
     */
    public String getCleanAndLowerCase(String sourceStringWithAccentsAndCedilla) {
        String cleanText = "";

        if (!TextUtils.isEmpty(sourceStringWithAccentsAndCedilla)) {
            cleanText = sourceStringWithAccentsAndCedilla.toLowerCase();

            for (int i = 0; i < accentPatterns.length; i++) {
                if (havePattern(accentPatterns[i], cleanText)) {
                    cleanText = cleanText.replaceAll(accentPatterns[i].pattern(), accentReplacements[i]);
                }
            }
        }

        return cleanText;
    }
}
