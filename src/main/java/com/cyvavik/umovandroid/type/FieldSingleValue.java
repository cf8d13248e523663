/*
 * Maps a field's integer single-value setting to a constant: none, per field, or per whole
 * section.
 */
package com.cyvavik.umovandroid.type;

public enum FieldSingleValue {

    NO_SINGLE_VALUE(0),
    SINGLE_VALUE_FOR_THIS_FIELD(1),
    SINGLE_VALUE_FOR_ENTIRE_SECTION(2);

    public final int identifier;

    private FieldSingleValue(final int identifier) {
        this.identifier = identifier;
    }

    /**
     * Numbers outside 0 to 2, such as -1, fall back to NO_SINGLE_VALUE, the same constant as 0.
     */
    public static FieldSingleValue parseByIdentifier(final int identifier) {
        for (FieldSingleValue t : FieldSingleValue.values()) {
            if (t.getIdentifier() == identifier) {
                return t;
            }
        }
        return NO_SINGLE_VALUE;
    }

    public int getIdentifier() {
        return identifier;
    }

}
