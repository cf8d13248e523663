/*
 * Enumerates task view layouts by integer identifier, from card sizes to lists, banner and grid,
 * with NOT_DEFINED at -1.
 */
package com.cyvavik.umovandroid.model.larepublica;

public enum TaskViewType {

    NOT_DEFINED(-1),
    CARD_33(0),
    CARD_50(1),
    CARD_100(2),
    LIST_WITH_TEXT_AND_SMALL_IMAGE(3),
    LIST_WITHOUT_IMAGE_ONLY_TEXT(4),
    BANNER(5),
    LIST_WITH_TEXT_AND_BIG_IMAGE(6),
    GRID_WITH_CARD_50(7);

    public final int identifier;

    TaskViewType(int identifier){
        this.identifier = identifier;
    }

    /**
     * Scans values() in declaration order; 3 gives LIST_WITH_TEXT_AND_SMALL_IMAGE, while 8 matches
     * nothing and gives NOT_DEFINED.
     */
    public static TaskViewType parseByIdentifier(int identifierTaskViewType) {

        for (TaskViewType taskViewType : TaskViewType.values()) {

            if (taskViewType.getIdentifier() == identifierTaskViewType) {
                return taskViewType;
            }
        }

        return NOT_DEFINED;
    }

    public int getIdentifier() {
        return identifier;
    }
}
