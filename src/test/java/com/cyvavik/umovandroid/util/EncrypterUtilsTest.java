/*
 * Checks password storage: encrypting the same text twice yields two different strings, each one
 * decrypts back to the original, and decrypting null gives null.
 */
package com.cyvavik.umovandroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncrypterUtilsTest {

    @Test
    public void aStoredPasswordComesBackAndIsNeverStoredTheSameWayTwice() {
        String first = EncrypterUtils.encrypt("s3nh@");
        String second = EncrypterUtils.encrypt("s3nh@");

        assertNotEquals(first, second);
        assertEquals("s3nh@", EncrypterUtils.decrypt(first));
        assertEquals("s3nh@", EncrypterUtils.decrypt(second));
        assertNull(EncrypterUtils.decrypt(null));
    }
}
