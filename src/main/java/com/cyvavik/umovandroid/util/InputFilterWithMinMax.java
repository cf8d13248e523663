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
     * The candidate is the old text with the edited span replaced by the new characters. It is
     * accepted if it is in range or more digits could still bring it into range, and an empty
     * field is accepted. Returning null accepts the edit and "" rejects it. With bounds 1..100,
     * "10" plus "5" gives 105 and is rejected. A lone "-" does not parse and is rejected too.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            StringBuilder editedValue = new StringBuilder(dest.toString());
            editedValue.replace(dstart, dend, source.subSequence(start, end).toString());
            if (editedValue.length() == 0) {
                return null;
            }

            int input = Integer.parseInt(editedValue.toString());
            if (isInRange(min, max, input) || canGrowIntoRange(min, max, input)) {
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

    private boolean canGrowIntoRange(int firstBound, int secondBound, int value) {
        long low = Math.min(firstBound, secondBound);
        long high = Math.max(firstBound, secondBound);
        long from = value;
        long to = value;
        for (int digits = 1; digits <= 10; digits++) {
            from = value < 0 ? from * 10 - 9 : from * 10;
            to = value < 0 ? to * 10 : to * 10 + 9;
            if (value >= 0 ? from > high : to < low) {
                return false;
            }
            if (from <= high && to >= low) {
                return true;
            }
        }
        return false;
    }
}
