/*
 * Checks that the flags a system-parameters object derives start false and follow its raw values:
 * a sync period of 15, a change-password string of "1", and the custom-image download setting.
 */
package com.cyvavik.umovandroid.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SystemParametersTest {

    @Test
    public void derivedFlagsFollowTheServerValues() {
        SystemParameters parameters = new SystemParameters();
        assertFalse(parameters.hasAutomaticBackgroundSync());
        assertFalse(parameters.isChangePassword());
        assertFalse(parameters.isDownloadAfterExtractionImageTask());

        parameters.setAutomaticSyncPeriod(15);
        parameters.setChangePassword("1");
        parameters.setDownloadAfterExtractionCustomImageTask(true);
        assertTrue(parameters.hasAutomaticBackgroundSync());
        assertTrue(parameters.isChangePassword());
        assertTrue(parameters.isDownloadAfterExtractionImageTask());

        // "0" turns the change-password flag off again.
        parameters.setChangePassword("0");
        assertFalse(parameters.isChangePassword());
    }
}
