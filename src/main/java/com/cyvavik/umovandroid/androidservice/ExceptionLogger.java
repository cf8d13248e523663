package com.cyvavik.umovandroid.androidservice;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Records an exception that a background service caught and went on from.
 */
public final class ExceptionLogger {

    private ExceptionLogger() {
    }

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
        Log.e("uMov", throwable.toString());
    }
}
