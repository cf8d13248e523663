/*
 * Checks search text normalization: getCleanAndLowerCase lowercases, removes accents and the
 * cedilla, so "ç" becomes "c" and "ã" becomes "a", and turns null into an empty string.
 */
package com.cyvavik.umovandroid.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CleanerAccentsAndCedillaTest {

    @Test
    public void searchTextIsLoweredAndLosesItsAccents() {
        CleanerAccentsAndCedilla cleaner = CleanerAccentsAndCedilla.getInstance();

        assertEquals("inspecao eletrica sao joao", cleaner.getCleanAndLowerCase("Inspeção Elétrica São João"));
        assertEquals("", cleaner.getCleanAndLowerCase(null));
    }
}
