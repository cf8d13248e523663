/*
 * Maps the stored integer mode for validating ancestor activities to a constant.
 */
package com.cyvavik.umovandroid.type;

public enum AncestorActivitiesValidationMode {
    VALIDATE_ALL_ANCESTOR_ACTIVITIES(0),
    VALIDATE_ONE_ANCESTOR_ACTIVITY(1);

    public final int identifier;

    private AncestorActivitiesValidationMode(final int identifier) {
        this.identifier = identifier;
    }

    /**
     * Searches values() in order. Any number other than 0 or 1, such as 5, falls back to
     * VALIDATE_ONE_ANCESTOR_ACTIVITY rather than to the first constant.
     */
    public static AncestorActivitiesValidationMode parseByIdentifier(final int identifier) {
        for (AncestorActivitiesValidationMode t : AncestorActivitiesValidationMode.values()) {
            if (t.getIdentifier() == identifier) {
                return t;
            }
        }
        return VALIDATE_ONE_ANCESTOR_ACTIVITY;
    }

    public int getIdentifier() {
        return identifier;
    }

}
