/*
 * Stores GeoLocation points in the LOCATION table of a database the caller supplies, and reads
 * them back; nothing here opens, closes or wraps it in a transaction. Rows are written as LAT, LNG
 * and TIME, and listAll queries those same three columns in that order before building a
 * GeoLocation from each cursor row.
 */
package br.com.fenvilix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class GeoLocationDAO {

	public static final String TABLENAME = "LOCATION";

	private static ContentValues getContentValue(GeoLocation geoLocation) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("LAT", geoLocation.lat);
        contentValues.put("LNG", geoLocation.lng);
        contentValues.put("TIME", geoLocation.time);
        return contentValues;
    }

    /**
     * Returns 1 for a non-null location and 0 for null, which is skipped without touching the
     * database.
     */
    public static int save(SQLiteDatabase db, GeoLocation geoLocation){
        int effectedRows = 0;

        if(geoLocation != null){
            db.insert(TABLENAME, null, getContentValue(geoLocation));
            effectedRows ++;
        }
        return effectedRows;
    }

    public static int deleteAll(SQLiteDatabase db){
        return db.delete(TABLENAME, null, null);
    }

    public static List<GeoLocation> listAll(SQLiteDatabase db){
        List<GeoLocation> geoLocations = new ArrayList<>();
        Cursor cursor = db.query(TABLENAME, new String[]{"LAT", "LNG", "TIME"}, null, null, null, null, null);
        while (cursor != null && cursor.moveToNext()){
        	geoLocations.add(new GeoLocation(cursor));
        }
        if (cursor != null) {
            cursor.close();
        }
        return geoLocations;
    }

}
