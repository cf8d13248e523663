/*
 * Holds one shared SQLiteOpenHelper for the app's SQLite database, "UMOV.db" by default, and
 * exposes it with transaction, reset and maintenance helpers. The private constructor opens a
 * writable database at once, so creating or upgrading to the version reported by VersionService
 * happens inside the first getInstance call. A transaction takes three separate calls, each
 * fetching the writable database: beginDatabaseTransaction, then setTransactionSuccessful, then
 * endDataBaseTransaction. A data reset either empties a list of tables row by row or deletes the
 * whole database file.
 */
package com.cyvavik.umovandroid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.VersionService;

import java.util.ArrayList;
import java.util.List;

public class DataBaseManager extends SQLiteOpenHelper {

    public SQLiteDatabase database;
    public final Context context;
    /**
     * Set once by getInstance and never cleared here, and getSqLiteDatabase locks on it, so it
     * must be set before that call.
     */
    public static DataBaseManager instance;

    private DataBaseManager(Context context, String databaseName) {
        // getCurrentDBVersion is static because it runs before this object exists.
        super(context, databaseName, null, getCurrentDBVersion(context));
        this.context = context;
        // Opening here fires onCreate or onUpgrade as needed, and both read context, so context is
        // assigned first.
        this.database = this.getWritableDatabase();
    }

    private static int getCurrentDBVersion(Context context) {
        VersionService versionService = new VersionService(context);
        return versionService.getCurrentDBVersion();
    }

    /**
     * Uses the default file name "UMOV.db", which is the same name dropTables deletes.
     */
    public synchronized static DataBaseManager getInstance(Context context) {
        return getInstance(context, "UMOV.db");
    }

    public static boolean isColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(columnName)) {
            return true;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info('" + tableName + "');", null);
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(1);
                    if (name.equals(columnName)) {
                        return true;
                    }

                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Runs SQLite ANALYZE on three tables to refresh the query planner's statistics, and does
     * nothing if no database was opened.
     */
    public void analyzeCustomFielValueAndCustomEntityEntryTables() {
        if (database != null) {
            database.execSQL("ANALYZE CUSTOMFIELD");
            database.execSQL("ANALYZE CUSTOMFIELDVALUE");
            database.execSQL("ANALYZE CUSTOMENTITYENTRY");
        }
    }

    public void beginDatabaseTransaction() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
    }

    public void closeDataBase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Each table is emptied with DELETE FROM, in list order, on the database field, and a failing
     * statement throws and leaves the later tables untouched.
     */
    public void deleteTablesContent(List<String> tablesToBeClean) {
        for (String tablesName : tablesToBeClean) {
            database.execSQL("DELETE FROM " + tablesName);
        }
    }

    /**
     * Keeps the schema and removes only rows.
     */
    public void deleteTablesContentOnDataReset(boolean resetHistorical) {
        List<String> tableNames = this.getTablesToBeDropedOnDataReset(resetHistorical);
        deleteTablesContent(tableNames);
    }

    /**
     * Closes the connection before deleting the file, then drops the cached system parameters and
     * reloads the custom theme. The database field still refers to the closed connection, and
     * getSqLiteDatabase reopens it because it checks isOpen.
     */
    public void dropTables() {
        this.closeDataBase();
        context.deleteDatabase("UMOV.db");
        SystemParametersService.releaseInstanceSystemParameters();
        new CustomThemeService(context).loadCustomTheme();
    }

    public void endDataBaseTransaction() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.endTransaction();
    }

    /**
     * Reopens lazily when the field is null or closed, for example after closeDataBase or
     * dropTables, and holds the instance lock while doing so, so concurrent callers do not both
     * open it.
     */
    public SQLiteDatabase getSqLiteDatabase() {
        SQLiteDatabase result;

        synchronized (instance) {
            if (database == null || (!database.isOpen()))
                database = this.getWritableDatabase();
            result = database;
        }

        return result;
    }

    /**
     * Always lists 49 tables, and resetHistorical adds 21 more, including AGENT, SYSTEMPARAMETERS
     * and the historical and ready-to-be-sent tables. Any new table that a reset should wipe has
     * to be added here.
     */
    public List<String> getTablesToBeDropedOnDataReset(boolean resetHistorical) {
        ArrayList<String> tablesToBeDroped = new ArrayList<>();

        tablesToBeDroped.add("ACTIVITYTASK");
        tablesToBeDroped.add("ENABLEDACTIVITY");
        tablesToBeDroped.add("FIELD");
        tablesToBeDroped.add("ITEM");
        tablesToBeDroped.add("ITEMGROUP");
        tablesToBeDroped.add("LANGUAGE");
        tablesToBeDroped.add("LOCATION");
        tablesToBeDroped.add("LOCATIONITEM");
        tablesToBeDroped.add("LOCATIONFIELD");
        tablesToBeDroped.add("LOCATIONFIELDVALUE");
        tablesToBeDroped.add("SECTION");
        tablesToBeDroped.add("TASK");
        tablesToBeDroped.add("TASKITEM");
        tablesToBeDroped.add("TASKCONFERENCE");
        tablesToBeDroped.add("VALIDATIONEXPRESSION");
        tablesToBeDroped.add("VALUEEXPRESSION");
        tablesToBeDroped.add("CUSTOMTHEME");
        tablesToBeDroped.add("MASTERGROUP");
        tablesToBeDroped.add("ACTIVITYTYPE");
        tablesToBeDroped.add("TASKACTIVITYTASKRELATIONSHIP");
        tablesToBeDroped.add("CUSTOMENTITY");
        tablesToBeDroped.add("CUSTOMENTITYENTRY");
        tablesToBeDroped.add("CUSTOMFIELD");
        tablesToBeDroped.add("CUSTOMFIELDVALUE");
        tablesToBeDroped.add("DASHBOARD");
        tablesToBeDroped.add("ANCESTORACTIVITYTASK");
        tablesToBeDroped.add("ITEMMIX");
        tablesToBeDroped.add("LOCATIONTYPE");
        tablesToBeDroped.add("GEOCOORDINATECAPTUREPOLICY");
        tablesToBeDroped.add("MULTIMEDIALINKS");
        tablesToBeDroped.add("MESSAGE");
        tablesToBeDroped.add("CONFIRMREADMESSAGE");
        tablesToBeDroped.add("CONVERSATIONMESSAGE");
        tablesToBeDroped.add("SECTIONITEM");
        tablesToBeDroped.add("SECTIONITEMGROUP");
        tablesToBeDroped.add("TaskExceededExecutionTime");
        tablesToBeDroped.add("CHECKINCHECKOUTDATA");
        tablesToBeDroped.add("ITEMSTAGS");
        tablesToBeDroped.add("DELETEDTASKS");
        tablesToBeDroped.add("FEATURETOGGLE");
        tablesToBeDroped.add("ACTIVITYLOCATIONMIX");
        tablesToBeDroped.add("TASKTYPE");
        tablesToBeDroped.add("CONNECTOR");
        tablesToBeDroped.add("ACTION");
        tablesToBeDroped.add("PLATFORMEVENT");
        tablesToBeDroped.add("SEARCHITEMSSETTINGS");
        tablesToBeDroped.add("MOBILEPARAMETERS");
        tablesToBeDroped.add("RETROALIMENTATIONROLLBACK");
        tablesToBeDroped.add("WORKINGJOURNEYSCHEDULE");

        if(resetHistorical)
        {
            tablesToBeDroped.add("AGENT");
            tablesToBeDroped.add("SYSTEMPARAMETERS");
            tablesToBeDroped.add("ACTIVITYHISTORICAL");
            tablesToBeDroped.add("FIELDHISTORICAL");
            tablesToBeDroped.add("PHOTOHISTORICAL");
            tablesToBeDroped.add("GEOPOSITIONHISTORICAL");
            tablesToBeDroped.add("ACTIVITYHISTORICALREADYTOBESENT");
            tablesToBeDroped.add("FIELDHISTORICALREADYTOBESENT");
            tablesToBeDroped.add("MEDIAHISTORICALREADYTOBESENT");
            tablesToBeDroped.add("TASKEXECUTIONHISTORICAL");
            tablesToBeDroped.add("DUPLICATEDTASKHISTORICAL");
            tablesToBeDroped.add("WORKINGJOURNEYREADYTOBESENT");
            tablesToBeDroped.add("EXECUTIONSTATE");
            tablesToBeDroped.add("INFOHISTORICAL");
            tablesToBeDroped.add("MESSAGEHISTORICAL");
            tablesToBeDroped.add("SUSPENDEDACTIVITYANDTASK");
            tablesToBeDroped.add("WORKINGJOURNEY");
            tablesToBeDroped.add("TIMEWORKINTERVALS");
            tablesToBeDroped.add("TASKEXECUTIONHISTORICALREADYTOBESENT");
            tablesToBeDroped.add("TaskGPSState");
            tablesToBeDroped.add("ACTIVITYTASKCYCLEEXECUTIONHISTORICALREADYTOBESENT");
        }

        return tablesToBeDroped;
    }

    /**
     * Reports on the connection returned by getWritableDatabase, the same one the transaction
     * helpers begin and end on.
     */
    public boolean thereIsActiveDatabaseTransaction() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.inTransaction();
    }

    public void setTransactionSuccessful() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.setTransactionSuccessful();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        new DataBaseCreator(context).createDatabase(db, getCurrentDBVersion(context));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 or a downgrade: the database is recreated from scratch
        if (oldVersion == 1 || newVersion < oldVersion) {
            this.dropTables();
            SyncCounterAndVerbasService.getInstance().clear();
        }
        else {
            // Steps from oldVersion to newVersion one version at a time.
            new DataBaseUpdater(context).upgradeToVersion(db, oldVersion, newVersion);
        }
    }

    /**
     * Only the first call creates the object, and later calls return it unchanged and ignore both
     * arguments, so a different databaseName has no effect once an instance exists.
     */
    public static synchronized DataBaseManager getInstance(Context context, String databaseName) {
        if (instance == null)
            instance = new DataBaseManager(context, databaseName);
        return instance;
    }
}
