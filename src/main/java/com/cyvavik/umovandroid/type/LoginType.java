/*
 * Maps the integer login type to a constant.
 */
package com.cyvavik.umovandroid.type;

public enum LoginType {

    UNKNOW(0),
    USER_WORKSPACE_PASSWORD(1),
    VISITOR(4),
    AUTOMATIC(5),
    USER_WORKSPACE_PASSWORD_NFC(6),
    USER_WORKSPACE_SMS_NFC(7);

    public final int identifier;

    private LoginType(final int identifier) {
        this.identifier = identifier;
    }

    /**
     * Ids 2 and 3 have no constant, so they yield UNKNOW, like any other unknown number.
     */
    public static LoginType parseByIdentifier(final int identifier) {
        for (LoginType t : LoginType.values()) {
            if (t.getIdentifier() == identifier) {
                return t;
            }
        }
        return UNKNOW;
    }

    public int getIdentifier() {
        return identifier;
    }

}
