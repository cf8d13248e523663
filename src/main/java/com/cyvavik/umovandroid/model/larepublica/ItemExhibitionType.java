/*
 * Maps integer identifiers to the ways items can be displayed.
 */
package com.cyvavik.umovandroid.model.larepublica;

public enum ItemExhibitionType {

    LIST(0),
    GRID(1),
    MOBILECOMMERCE(2);

    public final int identifier;

    ItemExhibitionType(int identifier) {
        this.identifier = identifier;
    }

    /**
     * Unknown identifiers, such as 5 or -1, fall back to LIST rather than to a separate undefined
     * value.
     */
    public static ItemExhibitionType parseByIdentifier(int identifier) {

        for (ItemExhibitionType itemExhibitionType : ItemExhibitionType.values()) {

            if (itemExhibitionType.getIdentifier() == identifier) {
                return itemExhibitionType;
            }
        }

        return LIST;
    }

    public int getIdentifier() {
        return identifier;
    }
}
