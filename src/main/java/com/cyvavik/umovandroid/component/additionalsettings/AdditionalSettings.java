package com.cyvavik.umovandroid.component.additionalsettings;

/**
 * Settings of a field kept as JSON in Field.additionalSettings; AdditionalSettingsFactory reads
 * them into the implementing class.
 */
public interface AdditionalSettings {
}
