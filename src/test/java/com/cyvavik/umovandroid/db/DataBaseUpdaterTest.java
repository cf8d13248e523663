/*
 * Checks DataBaseUpdater's stepwise upgrades on in-memory SQLite databases, reading each result
 * through DataBaseManager.isColumnExists. The first test builds the schema that CreationScripts
 * produces, then upgrades it in two chained ranges and checks which columns exist after each
 * range. The second test creates by hand the version-32 tables the later steps touch, inserts one
 * LOCATION row, and upgrades to 414. It checks that the row survives and that denyEdition is
 * added.
 */
package com.cyvavik.umovandroid.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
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
        // create(null) opens a memory-backed database with no cursor factory, so each test starts
        // empty and nothing outlives close().
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new CreationScripts().runScripts(db);
        DataBaseUpdater updater = new DataBaseUpdater(RuntimeEnvironment.getApplication());
        // Only the steps from 414 to 417 run here. The assertions below pin which columns these
        // steps add.
        updater.upgradeToVersion(db, 414, 417);
        assertTrue(DataBaseManager.isColumnExists(db, "FIELD", "fieldSizeMinimum"));
        assertTrue(DataBaseManager.isColumnExists(db, "CUSTOMFIELD", "centralId"));
        // The column must still be absent after 417, so the test expects it to come only from a
        // step past 417.
        assertFalse(DataBaseManager.isColumnExists(db, "ITEM", "urlIconDownload"));

        // The second range starts where the first ended, so the two calls together cover 414 to
        // 1045.
        updater.upgradeToVersion(db, 417, 1045);
        assertTrue(DataBaseManager.isColumnExists(db, "ITEM", "urlIconDownload"));
        assertTrue(DataBaseManager.isColumnExists(db, "ACTIVITYTASK", "showCodeForCancellation"));
        db.close();
    }

    @Test
    public void aVersion32DatabaseKeepsItsLocationsAndGetsDenyEditionOnce() {
        // the tables of version 32 that the later steps change, LOCATION with its columns of then
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // Each table gets only an id column, enough for later steps to find it.
        for (String table : ("ACTIVITYHISTORICAL,ACTIVITYTASK,AGENT,CONNECTOR,FIELD,FIELDHISTORICAL,GEOPOSITIONHISTORICAL,ITEM,"
                + "PHOTOHISTORICAL,PLATFORMEVENT,SECTION,SYSTEMPARAMETERS,TASK,VALIDATIONEXPRESSION,VALUEEXPRESSION").split(",")) {
            db.execSQL("CREATE TABLE " + table + "(id integer)");
        }
        // ITEMGROUP alone also gets sectionId besides id.
        db.execSQL("CREATE TABLE ITEMGROUP(id integer, sectionId integer)");
        db.execSQL("CREATE TABLE LOCATION(id integer primary key autoincrement,centralId,alternativeId,description,corporateName,"
                + "streetType,street,streetNumber,streetComplement,zipCode,ddiCellphone,dddCellphone,numberCellphone,ddiPhone,"
                + "dddPhone,numberPhone,email,neighborhood,city,state,country,observation,number1,number2,number3,number4,number5,"
                + "customField1,customField2,customField3,customField4,customField5,customField6,customField7,customField8,"
                + "customField9,customField10,date1,date2,date3,date4,date5,value1,value2,value3,value4,value5,level6Id,"
                + "level6Description,locationTypeId,locationTypeDescription,classificationId,classificationDescription,"
                + "dimension3Id,dimension3Description,levelAId,levelADescription,levelXId,levelXDescription,"
                + "customFieldsUniqueField,geoCoordinate)");
        // One known row, centralId 30, lets the query after the upgrade prove the LOCATION data
        // was carried over.
        db.execSQL("INSERT INTO LOCATION(centralId, description) VALUES (30, 'Central Bakery')");

        // One call runs every step from 32 to 414.
        new DataBaseUpdater(RuntimeEnvironment.getApplication()).upgradeToVersion(db, 32, 414);
        assertTrue(DataBaseManager.isColumnExists(db, "LOCATION", "denyEdition"));
        try (Cursor cursor = db.rawQuery("SELECT description FROM LOCATION WHERE centralId = 30", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Central Bakery", cursor.getString(0));
        }
        db.close();
    }
}
