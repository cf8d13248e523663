package com.google.firebase.crashlytics;

import com.cyvavik.umovandroid.model.Field;

/**
 * Small helpers of the app's own code kept under this name: the field type test and the
 * placeholder key of a language expression.
 */
public final class d_2 {

    private d_2() {
    }

    /**
     * True when the field is of the given type code, for example "L" for a list field.
     */
    public static boolean c(Field field, String fieldType) {
        return fieldType.equals(field.getFieldType());
    }

    /**
     * Wraps the number in the given prefix and suffix: a(0, "{", "}") gives "{0}".
     */
    public static String a(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }
}
