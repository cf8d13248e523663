/*
 * Maps the integer setting for how tasks are shown (a list or a grid, with text, images or a
 * banner) to a constant.
 */
package com.cyvavik.umovandroid.type;

public enum ViewTaskOnListOrGridType {

    LIST_LAYOUT_WITH_TEXT_AND_BIG_IMAGE(0),
    LIST_LAYOUT_WITH_TEXT_AND_SMALL_IMAGE(1),
    LIST_LAYOUT_WITH_ONLY_BIG_IMAGE(2),
    GRID_LAYOUT_WITH_TEXT_AND_BIG_IMAGE(3),
    GRID_LAYOUT_WITH_ONLY_BIG_IMAGE(4),
    LIST_LAYOUT_WITH_ONLY_BANNER(5);

    public final int identifier;

    ViewTaskOnListOrGridType(int identifier) {
        this.identifier = identifier;
    }

    /**
     * Unknown numbers, such as 6, fall back to LIST_LAYOUT_WITH_TEXT_AND_SMALL_IMAGE (1), not to
     * the constant for 0.
     */
    public static ViewTaskOnListOrGridType parseByIdentifier(int identifier) {
            for (ViewTaskOnListOrGridType t : ViewTaskOnListOrGridType.values()) {
                if (t.getIdentifier() == identifier) {
                    return t;
                }
        }
        return LIST_LAYOUT_WITH_TEXT_AND_SMALL_IMAGE;
    }

    public int getIdentifier() {
        return identifier;
    }
}
