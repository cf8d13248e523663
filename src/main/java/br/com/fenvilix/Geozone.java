package br.com.fenvilix;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A circular zone: an alias, a centre and a radius in metres.
 */
public class Geozone {

    public String alias;
    public double lat;
    public double lng;
    public double radius;

    public Geozone(String alias, double lat, double lng, double radius) {
        this.alias = alias;
        this.lat = lat;
        this.lng = lng;
        this.radius = radius;
    }

    /** Reads a row of the columns ALIAS, LAT, LNG, RADIUS. */
    public Geozone(Cursor cursor) {
        this(cursor.getString(cursor.getColumnIndexOrThrow("ALIAS")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("LAT")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("LNG")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("RADIUS")));
    }

    public static Geozone fromJSON(JSONObject json) {
        return new Geozone(json.optString("alias"), json.optDouble("lat"), json.optDouble("lng"), json.optDouble("radius"));
    }

    /** The zone as a JSON object. */
    @Override
    public String toString() {
        try {
            return new JSONObject().put("alias", alias).put("lat", lat).put("lng", lng).put("radius", radius).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
