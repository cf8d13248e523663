/*
 * Loads SignUpSettings once and keeps them in a static field, so every instance returns the same
 * object, loaded with the Context of whichever instance asked first.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;

public class SignUpSettingsService extends Service {
    public static SignUpSettings signUpSettings;

    public SignUpSettingsService(Context context) {
        super(context);
    }

    public synchronized SignUpSettings getSignUpSettings() {
        if (signUpSettings == null) {
            signUpSettings = SignUpSettings.load(getContext());
        }

        return signUpSettings;
    }
}
