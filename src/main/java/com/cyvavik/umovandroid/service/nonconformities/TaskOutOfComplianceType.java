/*
 * Lists the four kinds of start and end non-conformity; each constant's string equals its own name
 * and is what the compliance lists hold.
 */
package com.cyvavik.umovandroid.service.nonconformities;

public enum TaskOutOfComplianceType {
    EARLY_START("EARLY_START"),
    LATE_START("LATE_START"),

    EARLY_END("EARLY_END"),
    LATE_END("LATE_END");

    public final String value;

    TaskOutOfComplianceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
