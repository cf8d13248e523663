package com.cyvavik.umovandroid.util;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterWithMinMax implements InputFilter {

    public final int min;
    public final int max;

    public InputFilterWithMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * The candidate is the old text with the new characters appended, and it is checked as if
     * typed at the end. Returning null accepts the edit and "" rejects it. With bounds 1..100,
     * "10" plus "5" gives 105 and is rejected. A lone "-" does not parse and is rejected too.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            StringBuilder editedValue = new StringBuilder(dest.toString());
            editedValue.append(source.toString());

            int input = Integer.parseInt(editedValue.toString());
            if (isInRange(min, max, input)) {
                return null;
            }
        } catch (NumberFormatException nfe) {
            // not a number: the input is rejected below
        }

        return "";
    }

    /**
     * The bounds may come in either order; both are inclusive.
     */
    private boolean isInRange(int firstBound, int secondBound, int value) {
        return secondBound > firstBound ? value >= firstBound && value <= secondBound : value >= secondBound && value <= firstBound;
    }
}
