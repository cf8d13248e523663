/*
 * Builds a fresh database by running the creation scripts first, then passing the target version
 * to the updater, which applies each upgrade step after version 414.
 */
package com.cyvavik.umovandroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseCreator {

    public final DataBaseUpdater updater;
    public final CreationScripts scripts;

    public DataBaseCreator(Context context) {
        scripts = new CreationScripts();
        updater = new DataBaseUpdater(context);
    }

    public void createDatabase(SQLiteDatabase db, int newVersion) {
        scripts.runScripts(db);
        updater.upgradeToVersion(db, newVersion);
    }

}
