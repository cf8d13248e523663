/*
 * Checks that AdditionalSettingsFactory reads a field's JSON settings string into an instance of
 * the settings class it is asked for. It also checks that an empty or malformed string still
 * yields an instance that keeps the class defaults, rather than failing. The factory's result is
 * cast to the requested class before use.
 */
package com.cyvavik.umovandroid.component.additionalsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdditionalSettingsFactoryTest {

    @Test
    public void aFieldsJsonSettingsAreReadIntoItsSettingsClass() {
        // Both keys in the JSON correspond to getters on the multimedia settings class, and each
        // value comes back as written.
        AdditionalSettingsMultimediaXMLField settings = (AdditionalSettingsMultimediaXMLField) AdditionalSettingsFactory.INSTANCE
                .createAdditionalSettings(AdditionalSettingsMultimediaXMLField.class, "{\"buttonMode\":true,\"buttonText\":\"Open form\"}");

        assertTrue(settings.isButtonMode());
        assertEquals("Open form", settings.getButtonText());
    }

    @Test
    public void emptyOrBrokenSettingsFallBackToTheDefaults() {
        AdditionalSettingsNumericField empty = (AdditionalSettingsNumericField) AdditionalSettingsFactory.INSTANCE
                .createAdditionalSettings(AdditionalSettingsNumericField.class, "");
        AdditionalSettingsAddressField broken = (AdditionalSettingsAddressField) AdditionalSettingsFactory.INSTANCE
                .createAdditionalSettings(AdditionalSettingsAddressField.class, "{not json");

        // The empty string leaves the increment at 0.0. The broken JSON leaves the street editable
        // and the geocoordinate check on save switched off.
        assertEquals(0.0, empty.getIncrementOrDecrementValue(), 0.0);
        assertTrue(broken.isEditableStreet());
        assertFalse(broken.isGetAndValidateGeoCoordinatesOnSave());
    }
}
