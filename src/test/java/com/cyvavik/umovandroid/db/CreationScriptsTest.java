/*
 * Runs CreationScripts on an in-memory database from SQLiteDatabase.create(null). It checks that
 * six core tables exist, that TASK refuses a second row with the same id, and that running the
 * scripts again on the same database throws SQLException.
 */
package com.cyvavik.umovandroid.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreationScriptsTest {

    @Test
    public void theBaseSchemaIsCreatedOnceAndTaskIdsAreUnique() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new CreationScripts().runScripts(db);

        Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name in ('AGENT','TASK','SYSTEMPARAMETERS','LOCATION','FIELD','SECTION')", null);
        cursor.moveToFirst();
        assertEquals(6, cursor.getInt(0));
        cursor.close();

        // Inserting id 5 twice must raise SQLException on the second insert.
        db.execSQL("insert into TASK(id, description) values (5, 'a')");
        try {
            db.execSQL("insert into TASK(id, description) values (5, 'b')");
            fail("a second task with the same id must be refused");
        } catch (SQLException expected) {
        }
        // The second run must fail because the tables it creates already exist.
        try {
            new CreationScripts().runScripts(db);
            fail("the scripts run only on an empty database");
        } catch (SQLException expected) {
        }
        db.close();
    }
}
