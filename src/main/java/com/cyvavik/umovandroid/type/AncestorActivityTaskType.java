/*
 * Maps an ancestor activity task's integer type to either unlocking or obstructing execution.
 */
package com.cyvavik.umovandroid.type;

public enum AncestorActivityTaskType {

    UNLOCK_EXECUTION(0),
    OBSTRUCT_EXECUTION(1);

    public final int identifier;

    private AncestorActivityTaskType(final int identifier) {
        this.identifier = identifier;
    }

    /**
     * Any unknown number, such as 2, yields UNLOCK_EXECUTION, the same constant as 0.
     */
    public static AncestorActivityTaskType parseByIdentifier(final int identifier) {
        for (AncestorActivityTaskType t : AncestorActivityTaskType.values()) {
            if (t.getIdentifier() == identifier) {
                return t;
            }
        }
        return UNLOCK_EXECUTION;
    }

    public int getIdentifier() {
        return identifier;
    }

}
