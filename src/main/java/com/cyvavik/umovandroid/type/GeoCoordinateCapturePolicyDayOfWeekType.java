package com.cyvavik.umovandroid.type;

/**
 * Day of week of a geocoordinate capture policy. identifier follows Calendar.DAY_OF_WEEK: 1 is
 * Sunday and 7 is Saturday.
 */
public enum GeoCoordinateCapturePolicyDayOfWeekType {

    UNKNOWN(0),
    SUNDAY(1),
    MONDAY(2),
    TUESDAY(3),
    WEDNESDAY(4),
    THURSDAY(5),
    FRIDAY(6),
    SATURDAY(7);

    public final int identifier;

    GeoCoordinateCapturePolicyDayOfWeekType(final int identifier) {
        this.identifier = identifier;
    }

    /**
     * Any value outside 1 to 7 gives UNKNOWN.
     */
    public static GeoCoordinateCapturePolicyDayOfWeekType parseByIdentifier(final int identifier) {
        for (GeoCoordinateCapturePolicyDayOfWeekType t : values()) {
            if (t.identifier == identifier) {
                return t;
            }
        }
        return UNKNOWN;
    }

    public int getIdentifier() {
        return identifier;
    }
}
