package br.com.fenvilix;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the zones (extra.GEOZONES, a JSON array, replaces them) and the position given
 * (extra.LAT, extra.LNG), and broadcasts the nearest zone that holds the position, if any.
 */
final class ActionNearestzone {

    private ActionNearestzone() {
    }

    static void handleActionNearestZone(Context context, Intent intent) {
        SQLiteDatabase db = FenvilixDatabase.open(context);
        String zones = intent.getStringExtra(Fenvilix.EXTRA_GEOZONES);
        if (zones != null) {
            try {
                JSONArray array = new JSONArray(zones);
                List<Geozone> geozones = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    geozones.add(Geozone.fromJSON(array.getJSONObject(i)));
                }
                GeozoneDAO.deleteAll(db);
                GeozoneDAO.saveAll(db, geozones);
            } catch (JSONException e) {
                throw new IllegalArgumentException("Invalid geozones: " + zones, e);
            }
        }
        Bundle result = new Bundle();
        if (intent.hasExtra(Fenvilix.EXTRA_LAT) && intent.hasExtra(Fenvilix.EXTRA_LNG)) {
            GeoLocation here = new GeoLocation(intent.getDoubleExtra(Fenvilix.EXTRA_LAT, 0),
                    intent.getDoubleExtra(Fenvilix.EXTRA_LNG, 0), System.currentTimeMillis());
            GeoLocationDAO.save(db, here);
            Geozone nearest = nearestHolding(GeozoneDAO.listAll(db), here);
            if (nearest != null) {
                result.putString(Fenvilix.EXTRA_GEOZONE, nearest.toString());
            }
        }
        Fenvilix.sendResult(context, "action.NEARESTZONE", result);
    }

    static Geozone nearestHolding(List<Geozone> zones, GeoLocation here) {
        Geozone nearest = null;
        float best = Float.MAX_VALUE;
        float[] distance = new float[1];
        for (Geozone zone : zones) {
            Location.distanceBetween(here.lat, here.lng, zone.lat, zone.lng, distance);
            if (distance[0] <= zone.radius && distance[0] < best) {
                best = distance[0];
                nearest = zone;
            }
        }
        return nearest;
    }
}
