// Stand-in for Firebase Crashlytics (FirebaseCrashlytics): a crash reporter that writes what it is given to the log; nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private String userId;
    private boolean collectionEnabled = true;

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
            return;
        }
        Log.e(TAG, "non-fatal exception (user " + userId + ", keys " + customKeys() + ")", throwable);
    }

    public void log(String message) { Log.i(TAG, message); }

    public void setUserId(String identifier) { userId = identifier; }

    public void setCustomKey(String key, String value) { synchronized (customKeys) { customKeys.put(key, value); } }
    public void setCustomKey(String key, boolean value) { setCustomKey(key, Boolean.toString(value)); }
    public void setCustomKey(String key, int value) { setCustomKey(key, Integer.toString(value)); }
    public void setCustomKey(String key, long value) { setCustomKey(key, Long.toString(value)); }
    public void setCustomKey(String key, float value) { setCustomKey(key, Float.toString(value)); }
    public void setCustomKey(String key, double value) { setCustomKey(key, Double.toString(value)); }

    public void setCustomKeys(CustomKeysAndValues keysAndValues) {
        synchronized (customKeys) { customKeys.putAll(keysAndValues.keysAndValues); }
    }

    private Map<String, String> customKeys() { synchronized (customKeys) { return new LinkedHashMap<>(customKeys); } }

    /**
     * Stored only; recordException logs whatever this flag holds.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) { collectionEnabled = enabled; }
    public void setCrashlyticsCollectionEnabled(Boolean enabled) { collectionEnabled = enabled == null || enabled; }
    public boolean isCrashlyticsCollectionEnabled() { return collectionEnabled; }
    /**
     * Always false here; the library reports whether the app crashed on the previous run.
     */
    public boolean didCrashOnPreviousExecution() { return false; }
    /**
     * Empty bodies here and below; the library sends or deletes cached reports.
     */
    public void sendUnsentReports() {}
    public void deleteUnsentReports() {}
}
