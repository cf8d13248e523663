package com.google.firebase.crashlytics;

import com.cyvavik.umovandroid.model.Field;

/**
 * The field type test of the app's own code.
 */
public final class FieldTypes {

    private FieldTypes() {
    }

    /**
     * True when the field is of the given type code, for example "L" for a list field.
     */
    public static boolean hasType(Field field, String fieldType) {
        return fieldType.equals(field.getFieldType());
    }
}
