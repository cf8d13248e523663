/*
 * Holds the app's SettingsProperties, either in the shared instance from getInstance or in a
 * separate instance built with a Context.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;

public class SettingsPropertiesService {
    public static SettingsPropertiesService instance;

    public SettingsProperties settingsProperties;

    /**
     * Leaves settingsProperties null, and getInstance uses this constructor, so the shared
     * instance returns null from getSettingsProperties until loadSettingsProperties has been
     * called on it.
     */
    public SettingsPropertiesService() {
    }

    /**
     * An instance of its own, with the settings loaded from the classpath resource.
     */
    public SettingsPropertiesService(Context context) {
        loadSettingsProperties();
    }

    public static SettingsPropertiesService getInstance() {
        if (instance == null) {
            instance = new SettingsPropertiesService();
        }

        return instance;
    }

    public synchronized SettingsProperties getSettingsProperties() {
        return settingsProperties;
    }

    public void loadSettingsProperties() {
        settingsProperties = SettingsProperties.load();
    }
}
