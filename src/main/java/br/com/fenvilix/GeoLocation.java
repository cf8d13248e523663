package br.com.fenvilix;

import android.database.Cursor;

/**
 * A position of the device and when it was taken (milliseconds since the epoch).
 */
public class GeoLocation {

    public double lat;
    public double lng;
    public long time;

    public GeoLocation(double lat, double lng, long time) {
        this.lat = lat;
        this.lng = lng;
        this.time = time;
    }

    /** Reads a row of the columns LAT, LNG, TIME. */
    public GeoLocation(Cursor cursor) {
        this(cursor.getDouble(cursor.getColumnIndexOrThrow("LAT")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("LNG")),
                cursor.getLong(cursor.getColumnIndexOrThrow("TIME")));
    }
}
