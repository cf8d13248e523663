/*
 * Pairs each keyboard layout with its one-letter code, "A" or "N", which getType returns.
 */
package com.cyvavik.umovandroid.type;

public enum KeyboardLayoutType {
    ALPHANUMERIC("A"),
    NUMERIC("N");


    public final String type;

    private KeyboardLayoutType(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }


}
