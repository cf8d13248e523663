/*
 * Persists Geozone records (alias, coordinates, radius) in the GEOZONE table of a database the
 * caller supplies, and reads them back either as objects or as one bracketed string. Both readers
 * query ALIAS, LAT, LNG, RADIUS in that order and build a Geozone from each cursor row, so a
 * column change has to be made in the writer and both readers together.
 */
package br.com.fenvilix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class GeozoneDAO {
	public static final String TABLENAME = "GEOZONE";

	private static ContentValues getContentValue(Geozone geozone) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ALIAS", geozone.alias);
        contentValues.put("LAT", geozone.lat);
        contentValues.put("LNG", geozone.lng);
        contentValues.put("RADIUS", geozone.radius);
        return contentValues;
    }

    /**
     * Returns the number of list entries passed to insert: a null list gives 0, and three zones
     * give 3.
     */
    public static int saveAll(SQLiteDatabase db, List<Geozone> geozones){
        int effectedRows = 0;

        if(geozones != null){
            for(Geozone geozone : geozones){
                db.insert(TABLENAME, null, getContentValue(geozone));
                effectedRows ++;
            }
        }
        return effectedRows;
    }

    public static int deleteAll(SQLiteDatabase db){
        return db.delete(TABLENAME, null, null);
    }

    public static List<Geozone> listAll(SQLiteDatabase db){
        List<Geozone> geozones = new ArrayList<>();
        Cursor cursor = db.query(TABLENAME, new String[]{"ALIAS", "LAT", "LNG", "RADIUS"}, null, null, null, null, null);
        while (cursor != null && cursor.moveToNext()){
        	geozones.add(new Geozone(cursor));
        }
        if (cursor != null) cursor.close();
        return geozones;
    }
    
    public static String listAllToJSONString(SQLiteDatabase db){
        List<Geozone> geozones = new ArrayList<>();
        Cursor cursor = db.query(TABLENAME, new String[]{"ALIAS", "LAT", "LNG", "RADIUS"}, null, null, null, null, null);
        StringBuilder jsonStringBuilder = new StringBuilder("[");
        int count = 0;
        // A count of zero marks the first row, written without a leading separator: two rows give
        // "[a, b]", where a and b are each Geozone's toString, and no rows give "[]".
        while (cursor != null && cursor.moveToNext()){
        	if(count == 0) {
        		jsonStringBuilder.append(new Geozone(cursor).toString());
        	} else {
        		jsonStringBuilder.append(", ");
        		jsonStringBuilder.append(new Geozone(cursor).toString());
        	}
        	count++;
        	
        }
        if (cursor != null) cursor.close();
        jsonStringBuilder.append("]");
        return jsonStringBuilder.toString();
    }
}
