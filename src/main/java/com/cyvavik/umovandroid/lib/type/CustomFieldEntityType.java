/*
 * Maps numeric entity identifiers to entity kinds. The numbering has gaps (no 7 or 9–14), so those
 * values and any other unmatched number parse to UNKNOW.
 */
package com.cyvavik.umovandroid.lib.type;

public enum CustomFieldEntityType {

    UNKNOW(0), PERSON(1), LOCATION(2), ITEM(3), TASK(4), TASK_ITEM(5), CUSTOM_ENTITY(6), LOCATION_TYPE(8), LOCATION_ITEM(15);

    public final int identifier;

    CustomFieldEntityType(int identifier) {
        this.identifier = identifier;
    }

    public static CustomFieldEntityType parseByIdentifier(int identifier) {
        CustomFieldEntityType[] values = CustomFieldEntityType.values();

        // A linear scan over values() compares each constant's identifier with the argument.
        for (CustomFieldEntityType value : values) {
            if (value.getIdentifier() == identifier) {
                return value;
            }
        }

        return UNKNOW;
    }

    public int getIdentifier() {
        return identifier;
    }
}
