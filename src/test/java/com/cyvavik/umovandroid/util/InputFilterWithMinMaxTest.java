/*
 * Checks InputFilterWithMinMax as an Android InputFilter. filter returns null to accept the typed
 * text and "" to reject it, judging the value the field would hold after the edit. The bounds work
 * in either order. type simulates typing at the end of the current text.
 */
package com.cyvavik.umovandroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputFilterWithMinMaxTest {

    private static CharSequence type(InputFilterWithMinMax filter, String current, String typed) {
        return filter.filter(typed, 0, typed.length(), new SpannableString(current), current.length(), current.length());
    }

    @Test
    public void aTypedDigitThatLeavesTheRangeIsRejected() {
        InputFilterWithMinMax filter = new InputFilterWithMinMax(1, 100);

        // "10" plus "0" gives 100, which is inside 1 to 100; "105" is above it; a lone "-" is no
        // number in range.
        assertNull(type(filter, "10", "0"));
        assertEquals("", type(filter, "10", "5"));
        assertEquals("", type(filter, "", "-"));
    }

    @Test
    public void boundsGivenInReverseOrderWorkTheSame() {
        // The bounds 59 and 0 act as 0 to 59: "59" is accepted and "60" is rejected.
        InputFilterWithMinMax filter = new InputFilterWithMinMax(59, 0);

        assertNull(type(filter, "5", "9"));
        assertEquals("", type(filter, "6", "0"));
    }

    @Test
    public void aDigitTypedOverTheSelectedValueReplacesIt() {
        InputFilterWithMinMax filter = new InputFilterWithMinMax(0, 59);

        // The selection from 0 to 2 covers all of "45", so the field would hold just "3", which is
        // in range.
        assertNull(filter.filter("3", 0, 1, new SpannableString("45"), 0, 2));
    }
}
