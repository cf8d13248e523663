/*
 * Maps the integer location-provider setting to a constant: network only, GPS only, both at once,
 * or GPS first and then network.
 */
package com.cyvavik.umovandroid.type;

/**
 * Enumerator com os tipos de Provedores de GPS
 */

public enum GPSProviderType {

    GPS_PROVIDER_TYPE_ONLY_NETWORK(0),
    GPS_PROVIDER_TYPE_ONLY_GPS(1),
    GPS_PROVIDER_TYPE_GPS_AND_NETWORK_SIMULTANEOUSLY(2),
    GPS_PROVIDER_TYPE_BEFORE_GPS_AFTER_NETWORK(3);

    public final int identifier;

    GPSProviderType(final int identifier) {
        this.identifier = identifier;
    }

    /**
     * Unknown numbers, such as 9, fall back to GPS_PROVIDER_TYPE_GPS_AND_NETWORK_SIMULTANEOUSLY
     * (2), not to the first constant.
     */
    public static GPSProviderType parseByIdentifier(final int identifier) {
        for (GPSProviderType t : GPSProviderType.values()) {
            if (t.getIdentifier() == identifier) {
                return t;
            }
        }
        return GPS_PROVIDER_TYPE_GPS_AND_NETWORK_SIMULTANEOUSLY;
    }

    public int getIdentifier() {
        return identifier;
    }

}
