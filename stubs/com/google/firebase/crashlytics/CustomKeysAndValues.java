// Stand-in for Firebase Crashlytics (CustomKeysAndValues).
package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomKeysAndValues {
    final Map<String, String> keysAndValues;

    CustomKeysAndValues(Builder builder) { keysAndValues = builder.keysAndValues; }

    public static class Builder {
        private final Map<String, String> keysAndValues = new LinkedHashMap<>();
        public Builder putString(String key, String value) { keysAndValues.put(key, value); return this; }
        public Builder putBoolean(String key, boolean value) { keysAndValues.put(key, Boolean.toString(value)); return this; }
        public Builder putDouble(String key, double value) { keysAndValues.put(key, Double.toString(value)); return this; }
        public Builder putFloat(String key, float value) { keysAndValues.put(key, Float.toString(value)); return this; }
        public Builder putLong(String key, long value) { keysAndValues.put(key, Long.toString(value)); return this; }
        public Builder putInt(String key, int value) { keysAndValues.put(key, Integer.toString(value)); return this; }
        public CustomKeysAndValues build() { return new CustomKeysAndValues(this); }
    }
}
