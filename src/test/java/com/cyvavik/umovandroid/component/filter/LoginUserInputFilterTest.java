/*
 * Calls LoginUserInputFilter as an Android InputFilter that appends to the text ana at position 3,
 * with a limit of 10. A null return keeps the typed text, and an empty string drops it.
 */
package com.cyvavik.umovandroid.component.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginUserInputFilterTest {

    @Test
    public void aLoginTakesOnlyItsCharactersAndLength() {
        LoginUserInputFilter filter = new LoginUserInputFilter(10);
        SpannedString typed = new SpannedString("ana");

        assertNull(filter.filter("@b.c", 0, 4, typed, 3, 3));
        assertEquals("", filter.filter("a b", 0, 3, typed, 3, 3));
        assertEquals("", filter.filter("12345678", 0, 8, typed, 3, 3));
    }
}
