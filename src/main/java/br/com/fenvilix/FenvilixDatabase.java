/*
 * SQLite file holding the zone, position and inbox tables, all created together at version 1. open
 * returns a writable database from one cached helper, rebuilt only when the application context
 * differs from the cached one. The table and column names here are the ones the DAO classes and
 * the FenvilixMessage cursor constructor read.
 */
package br.com.fenvilix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's own database: zones, positions and the message inbox.
 */
final class FenvilixDatabase extends SQLiteOpenHelper {

    private static FenvilixDatabase instance;

    private final Context context;

    private FenvilixDatabase(Context context) {
        super(context, "fenvilix.db", null, 1);
        this.context = context;
    }

    /** One open database per application context. */
    static synchronized SQLiteDatabase open(Context context) {
        Context app = context.getApplicationContext();
        // Contexts are compared by identity; within one process the application context is
        // normally the same object, so the helper is built once.
        if (instance == null || instance.context != app) {
            instance = new FenvilixDatabase(app);
        }
        // On first use getWritableDatabase creates the file and runs onCreate.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + GeozoneDAO.TABLENAME + " (ALIAS TEXT, LAT REAL, LNG REAL, RADIUS REAL)");
        db.execSQL("CREATE TABLE " + GeoLocationDAO.TABLENAME + " (LAT REAL, LNG REAL, TIME INTEGER)");
        // PUSH_ID is the primary key, which lets the replace-on-conflict insert overwrite a push
        // received twice instead of storing it twice.
        db.execSQL("CREATE TABLE " + FenvilixMessageDAO.TABLENAME + " (PUSH_ID TEXT PRIMARY KEY, ALIAS TEXT, TITLE TEXT,"
                + " MESSAGE TEXT, URL TEXT, VIDEO TEXT, EXTRA TEXT, RECEIVED INTEGER, READ INTEGER, HIDDEN INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
