/*
 * Splits free search text into tokens, keeping each double-quoted phrase as one token with its
 * quotes removed and otherwise breaking on spaces. It also pads short barcode answers with a
 * leading zero when a feature toggle is on.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.service.FeatureToggleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUtils {
    /**
     * The first alternative takes a quoted run with no inner quote and the second takes any run of
     * non-space characters, so `a "b c" d` yields a, "b c" and d.
     */
    public static final Pattern tokenPattern = Pattern.compile("(\\\"[^\\\"]+\\\")|([^ ]+)");

    public static String addZeroInAnswerWhenContainsZeroInStartBarcodeRead(Context context, String stringAnswer) {
        // Only one zero is ever added, so a 12-digit read becomes 13 digits, while answers of 13
        // or more are returned unchanged.
        if (new FeatureToggleService(context).getFeatureToggle().isUseReadBarcodeWithBarcodeTypeEAN13()
                && stringAnswer.length() < 13) {
            stringAnswer = "0".concat(stringAnswer);
        }

        return stringAnswer;
    }

    /**
     * method which organizes the parameter of searching
     *
     * @param searchText which can have double quotes (")
     * @return list of parameters formatted
     */
    public static List<String> formatSearchText(String searchText) {
        // Null or empty input gives a fixed-size list holding one empty string, not an empty list.
        if (TextUtils.isEmpty(searchText)) return Arrays.asList("");

        List<String> results = new ArrayList<>();
        Matcher regexMatcher = tokenPattern.matcher(searchText);
        String searchParameter;

        if (regexMatcher != null) {
            while (regexMatcher.find()) {
                searchParameter = regexMatcher.group();
                // An unclosed quote such as `"ab` is matched by the second alternative and keeps
                // its quote.
                if (searchParameter.startsWith("\"") && searchParameter.endsWith("\"")) {
                    searchParameter = searchParameter.replaceAll("\"", "");
                }
                results.add(searchParameter);
            }
        }
        return results;
    }

    /**
     * Copies the tokens in order, so empty input gives a one-element array holding an empty
     * string.
     */
    public static String[] searchTextFormatted(String searchText) {
        List<String> formattedSearchText = formatSearchText(searchText);
        String[] textFormatted = new String[formattedSearchText.size()];

        for (int i = 0; i < formattedSearchText.size(); i++) {
            textFormatted[i] = formattedSearchText.get(i);
        }

        return textFormatted;
    }
}
