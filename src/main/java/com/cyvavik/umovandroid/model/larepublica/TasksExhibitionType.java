/*
 * Maps an integer identifier to whether tasks are shown with or without tabs.
 */
package com.cyvavik.umovandroid.model.larepublica;

public enum TasksExhibitionType {

    WITHOUT_TABS(0),
    WITH_TABS(1);

    public final int identifier;

    TasksExhibitionType(int identifier) {
        this.identifier = identifier;
    }

    /**
     * Only 1 yields WITH_TABS; 0 and every other value, including negatives, yield WITHOUT_TABS.
     */
    public static TasksExhibitionType parseByIdentifier(int identifier) {

        for (TasksExhibitionType tasksExhibitionType : TasksExhibitionType.values()) {

            if (tasksExhibitionType.getIdentifier() == identifier) {
                return tasksExhibitionType;
            }
        }

        return WITHOUT_TABS;
    }

    public int getIdentifier() {
        return identifier;
    }
}
