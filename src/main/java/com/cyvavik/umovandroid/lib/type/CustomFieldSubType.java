/*
 * Maps string subtype codes to multimedia and list subtypes. The codes do not follow declaration
 * order, e.g. "3" is LIST_SINGLE. Unmatched codes fall back to NO_SUBTYPE rather than an error
 * value.
 */
package com.cyvavik.umovandroid.lib.type;

public enum CustomFieldSubType {

    NO_SUBTYPE(""), MULTIMEDIA_XML("0"), MULTIMEDIA_IMAGE("1"), MULTIMEDIA_URL("2"), MULTIMEDIA_PDF("5"),
    MULTIMEDIA_AUDIO("6"), MULTIMEDIA_VIDEO("7"), LIST_SINGLE("3"), LIST_MULTIPLE("4");

    public final String identifier;

    CustomFieldSubType(String identifier) {
        this.identifier = identifier;
    }

    public static CustomFieldSubType parseByIdentifier(String identifier) {
        CustomFieldSubType[] values = CustomFieldSubType.values();

        for (CustomFieldSubType value : values) {
            // The empty string matches NO_SUBTYPE directly, and null or an unknown code reaches
            // the fallback below.
            if (value.getIdentifier().equals(identifier)) {
                return value;
            }
        }

        return NO_SUBTYPE;
    }

    public String getIdentifier() {
        return identifier;
    }

}
