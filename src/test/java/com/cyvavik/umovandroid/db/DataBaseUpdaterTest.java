package com.cyvavik.umovandroid.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An older database is brought to the current layout one version at a time, the same way a new
 * one is built.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseUpdaterTest {

    @Test
    public void anOlderDatabaseGetsTheColumnsOfTheNewerVersions() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new CreationScripts().runScripts(db);
        DataBaseUpdater updater = new DataBaseUpdater(RuntimeEnvironment.getApplication());
        updater.upgradeToVersion(db, 414, 417);
        assertTrue(DataBaseManager.isColumnExists(db, "FIELD", "fieldSizeMinimum"));
        assertTrue(DataBaseManager.isColumnExists(db, "CUSTOMFIELD", "centralId"));
        assertFalse(DataBaseManager.isColumnExists(db, "ITEM", "urlIconDownload"));

        updater.upgradeToVersion(db, 417, 1045);
        assertTrue(DataBaseManager.isColumnExists(db, "ITEM", "urlIconDownload"));
        assertTrue(DataBaseManager.isColumnExists(db, "ACTIVITYTASK", "showCodeForCancellation"));
        db.close();
    }
}
