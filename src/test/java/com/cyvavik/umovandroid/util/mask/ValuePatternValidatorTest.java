/*
 * Checks ValuePatternValidator: a value passes when at least one pattern fits it position by
 * position and has the same length. From the cases, "#" takes a letter, "$" a digit and "?" any
 * character, any other character must appear as written, and an empty list accepts nothing.
 */
package com.cyvavik.umovandroid.util.mask;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ValuePatternValidatorTest {

    @Test
    public void aValueMatchesWhenAnyPatternFitsItCharacterByCharacter() {
        ValuePatternValidator plates = new ValuePatternValidator(Arrays.asList("###-$$$$", "###$#$$"));

        assertTrue(plates.doValidations("ABC-1234"));
        assertTrue(plates.doValidations("ABC1D23"));
        // Position 2 holds "1" where "#" needs a letter, and at 8 characters the value is too long
        // for the second pattern.
        assertFalse(plates.doValidations("AB1-1234"));
        // At 7 characters it is too short for the first pattern, and its "-" sits where the second
        // pattern needs a digit.
        assertFalse(plates.doValidations("ABC-123"));
    }

    @Test
    public void aQuestionMarkTakesAnyCharacterAndNothingMatchesAnEmptyList() {
        assertTrue(new ValuePatternValidator(Collections.singletonList("??/$$")).doValidations("x!/42"));
        assertFalse(new ValuePatternValidator(Collections.<String>emptyList()).doValidations("x"));
    }
}
