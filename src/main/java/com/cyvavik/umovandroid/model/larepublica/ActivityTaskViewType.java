/*
 * Maps integer identifiers to the view types an activity task can use, with NOT_DEFINED at -1 for
 * unknown values.
 */
package com.cyvavik.umovandroid.model.larepublica;

public enum ActivityTaskViewType {

    NOT_DEFINED(-1),
    POPUP(0),
    LIST(1),
    GRID(2);

    public final int identifier;

    ActivityTaskViewType(int identifier) {
        this.identifier = identifier;
    }

    /**
     * Scans values() in order; an identifier with no match, such as 7, yields NOT_DEFINED rather
     * than null.
     */
    public static ActivityTaskViewType parseByIdentifier(int identifierActivityTaskViewType) {

        for (ActivityTaskViewType taskViewType : ActivityTaskViewType.values()) {

            if (taskViewType.getIdentifier() == identifierActivityTaskViewType) {
                return taskViewType;
            }
        }

        return NOT_DEFINED;
    }

    public int getIdentifier() {
        return identifier;
    }
}
