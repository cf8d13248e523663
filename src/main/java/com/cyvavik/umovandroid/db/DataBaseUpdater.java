/*
 * Upgrades a database one version at a time through UpgradeScripts, after first handing versions
 * below 52 to OldDataBaseUpdater. Any start version up to 414 is raised to 414, so the script
 * steps begin at 415. For example, old 30 and new 417 runs the old updater and then steps 415, 416
 * and 417, while an old version equal to the new one runs no step.
 */
package com.cyvavik.umovandroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseUpdater {

    public final OldDataBaseUpdater oldUpdater;
    public final UpgradeScripts upgradeScripts;

    public DataBaseUpdater(Context context) {
        oldUpdater = new OldDataBaseUpdater(context);
        upgradeScripts = new UpgradeScripts();
    }

    /**
     * Starting from 414 makes a fresh database run every step from 415 up to newVersion.
     */
    public void upgradeToVersion(SQLiteDatabase db, int newVersion) {
        final int FIRST_NEW_VERSION = 415;
        int OLD_VERSION = FIRST_NEW_VERSION - 1;
        upgradeToVersion(db, OLD_VERSION, newVersion);
    }

    public void upgradeToVersion(SQLiteDatabase db, int oldVersion, int newVersion) {
        final int LAST_OLD_VERSION = 414;
        // Versions below 52 are first handled by the legacy updater
        if (oldVersion < 52) {
            oldUpdater.upgradeToVersion(db, oldVersion, newVersion);
        }
        if (oldVersion < LAST_OLD_VERSION + 1) {
            oldVersion = LAST_OLD_VERSION;
        }
        for (int nextVersion = oldVersion + 1; nextVersion <= newVersion; nextVersion++) {
            upgradeScripts.upgradeDBToVersion(db, nextVersion);
        }
    }
}
