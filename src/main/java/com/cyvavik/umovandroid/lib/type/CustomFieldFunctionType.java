/*
 * Maps string codes to built-in field functions, with "0" for current date and "1" for current
 * time; any other string parses to UNKNOW.
 */
package com.cyvavik.umovandroid.lib.type;

public enum CustomFieldFunctionType {

    UNKNOW(""), CURRENT_DATE("0"), CURRENT_TIME("1");

    public final String identifier;

    CustomFieldFunctionType(String identifier) {
        this.identifier = identifier;
    }

    public static CustomFieldFunctionType parseByIdentifier(String identifier) {
        CustomFieldFunctionType[] values = CustomFieldFunctionType.values();

        for (CustomFieldFunctionType value : values) {
            // Comparison is exact, and a null argument yields UNKNOW because equals(null) is
            // false.
            if (value.getIdentifier().equals(identifier)) {
                return value;
            }
        }

        return UNKNOW;
    }

    public String getIdentifier() {
        return identifier;
    }
}
