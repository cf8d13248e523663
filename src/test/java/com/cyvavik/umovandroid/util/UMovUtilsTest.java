package com.cyvavik.umovandroid.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Goes to src/test/java/com/cyvavik/umovandroid/util once util/UMovUtils.java is in the build.
@RunWith(RobolectricTestRunner.class)
public class UMovUtilsTest {

    @Test
    public void aReadBarcodeLosesControlCharactersButKeepsTabsAndLineBreaks() {
        assertEquals("0101234\tLote ç\r\n",
                UMovUtils.removeUnprintableCharactersButKeepEnterTabAndReturn("\u001D0101234\tLote ç\u0000\r\n"));
    }

    @Test
    public void moneyAmountsAreSentInCents() {
        UMovUtils utils = new UMovUtils(null);

        assertEquals(1250L, utils.convertToCents("12,50"));
        assertEquals(1235L, utils.convertToCents("12.345"));
        assertEquals(0L, utils.convertToCents(""));
    }
}
