package com.cyvavik.umovandroid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvavik.umovandroid.service.MediaHistoricalService;

import sql.SqlScriptExecutor;


/**
 * Keeps no database handle of its own: each method works on the SQLiteDatabase passed in by the
 * caller, and upgradeToVersion is the only public method.
 */
public class OldDataBaseUpdater {
    /**
     * Read only in the case 16 step, where it is passed to MediaHistoricalService; no other code
     * here uses it.
     */
    public final Context context;

    public OldDataBaseUpdater(Context context) {
        this.context = context;
    }

    // Rebuilds LOCATION keeping only the columns listed below
    private void dropLocationColumns(SQLiteDatabase db) {
        // The rebuild creates LOCATION_TEMP, copies rows with INSERT ... SELECT, drops LOCATION
        // and renames the copy. Any LOCATION column not in these lists is therefore lost with its
        // data; subgroupsIds and itemsIds, added in case 7, are not listed. INSERT ... SELECT maps
        // columns by position, so both lists must stay the same length and order. Row ids are
        // copied unchanged. The SELECT names customFieldsUniqueField (case 10) and geoCoordinate
        // (case 31), so LOCATION must already have both or the INSERT fails.
        SqlScriptExecutor.execute(
                db,
                "CREATE TABLE LOCATION_TEMP(id integer primary key autoincrement,centralId integer,alternativeId text,description text,corporateName text,streetType text,street text,streetNumber text,streetComplement text,zipCode text,ddiCellphone text,dddCellphone text,numberCellphone text,ddiPhone text,dddPhone text,numberPhone text,email text,neighborhood text,city text,state text,country text,observation text,number1 text,number2 text,number3 text,number4 text,number5 text,customField1 text,customField2 text,customField3 text,customField4 text,customField5 text,customField6 text,customField7 text,customField8 text,customField9 text,customField10 text,date1 text,date2 text,date3 text,date4 text,date5 text,value1 text,value2 text,value3 text,value4 text,value5 text,level6Id text,level6Description text,locationTypeId text,locationTypeDescription text,classificationId text,classificationDescription text,dimension3Id text,dimension3Description text,levelAId text,levelADescription text,levelXId text,levelXDescription text,customFieldsUniqueField text,geoCoordinate text)",
                "INSERT INTO LOCATION_TEMP SELECT id, centralId, alternativeId, description, corporateName, streetType, street, streetNumber, streetComplement, zipCode, ddiCellphone, dddCellphone, numberCellphone, ddiPhone, dddPhone, numberPhone, email, neighborhood, city, state, country, observation, number1, number2, number3, number4, number5, customField1, customField2, customField3, customField4, customField5, customField6, customField7, customField8, customField9, customField10, date1, date2, date3, date4, date5, value1, value2, value3, value4, value5, level6Id, level6Description, locationTypeId, locationTypeDescription, classificationId, classificationDescription, dimension3Id, dimension3Description, levelAId, levelADescription, levelXId, levelXDescription, customFieldsUniqueField, geoCoordinate FROM LOCATION",
                "DROP TABLE LOCATION",
                "ALTER TABLE LOCATION_TEMP RENAME TO LOCATION"
        );
    }

    private boolean isColumnExists(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // In a table_info row, index 0 is the column position and index 1 is the
                    // column name.
                    String columnName = cursor.getString(1);
                    if (columnName.equalsIgnoreCase(column)) return true;
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor on every path, including the early return of
            // true from inside the loop.
            cursor.close();
        }
        return false;
    }

    /**
     * Every migration from case oldVersion + 1 onward is applied. When oldVersion is 2 to 50,
     * execution enters at that case, falls through to case 51, and that case's break leads to the
     * block after the switch. When oldVersion is 51, execution enters at case 52 and runs only
     * that trailing block. Any other oldVersion reaches default and returns without running a
     * statement. For example, oldVersion 49 runs case 50 (one column), then case 51 (two columns),
     * then the trailing block.
     */
    public void upgradeToVersion(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step falls through to the next one, so every later migration is applied too
        switch(oldVersion + 1) {
            // Apart from the case 43 guard, no step checks the current schema. SQLite rejects ADD
            // COLUMN for a name that already exists and DROP TABLE for a missing table, so each
            // step relies on exactly the schema left by the steps before it.
            case 3: {
                // GEOPOSITIONHISTORICAL is dropped and created again, so any rows it held are
                // discarded. canEditLocation and canCreateLocation use default 1, so existing
                // SYSTEMPARAMETERS rows read 1 for both.
                SqlScriptExecutor.execute(
                        db,
                        "DROP TABLE GEOPOSITIONHISTORICAL",
                        "CREATE TABLE GEOPOSITIONHISTORICAL(id integer primary key autoincrement,date text,hour text,latitude numeric,longitude numeric,taskId integer,action integer,activityTaskId integer,identifier text,complete numeric,observation text)",
                        "ALTER TABLE SYSTEMPARAMETERS add column canEditLocation numeric default 1",
                        "ALTER TABLE SYSTEMPARAMETERS add column canCreateLocation numeric default 1");

                // Also has default 1, so existing settings rows read 1 here as well, just as they
                // do for the two flags above.
                db.execSQL("ALTER TABLE SYSTEMPARAMETERS add column canCreateTask numeric default 1");

            }
            case 4: {
                // AGENT gains customField1 to customField10 over three calls of four statements
                // each; the third call also adds two logo columns to SYSTEMPARAMETERS. None of
                // these has a default, so existing rows read NULL.
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE AGENT add column customField1 text",
                        "ALTER TABLE AGENT add column customField2 text",
                        "ALTER TABLE AGENT add column customField3 text",
                        "ALTER TABLE AGENT add column customField4 text");

                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE AGENT add column customField5 text",
                        "ALTER TABLE AGENT add column customField6 text",
                        "ALTER TABLE AGENT add column customField7 text",
                        "ALTER TABLE AGENT add column customField8 text");

                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE AGENT add column customField9 text",
                        "ALTER TABLE AGENT add column customField10 text",
                        "ALTER TABLE SYSTEMPARAMETERS add column urlLogoImage text",
                        "ALTER TABLE SYSTEMPARAMETERS add column logoImage blob");

            }
            case 5: {
                db.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column completedSectionsIdsList text");

            }
            case 6: {
                // VERSION is created empty, and ACTIVITYTASKRELATIONSHIP is dropped together with
                // its rows. The case 18 rebuild names activitiesIds and
                // hasBeginExecutionHistorical in its SELECT, so these two TASK columns must exist
                // before that step runs.
                SqlScriptExecutor.execute(
                        db,
                        "CREATE TABLE VERSION(version text)",
                        "ALTER TABLE TASK add column activitiesIds text",
                        "ALTER TABLE TASK add column hasBeginExecutionHistorical numeric",
                        "DROP TABLE ACTIVITYTASKRELATIONSHIP");

                // The new table starts empty, and its id autoincrements.
                db.execSQL("CREATE TABLE TASKEXECUTIONHISTORICAL(id integer primary key autoincrement,taskId integer,historicalType integer,dateAndTime text,syncCounter integer,completed numeric)");

                db.execSQL("ALTER TABLE SYSTEMPARAMETERS add column syncModeTaskBeginHistorical integer");

            }
            case 7: {
                // These two LOCATION columns last only until case 34: dropLocationColumns rebuilds
                // LOCATION without them, and the same pair is then added to TASK.
                db.execSQL("ALTER TABLE LOCATION add column subgroupsIds text");
                db.execSQL("ALTER TABLE LOCATION add column itemsIds text");

            }
            case 8: {
                db.execSQL("ALTER TABLE SYSTEMPARAMETERS add column imageSize integer");

            }
            case 9: {
                // Recreates VALIDATIONEXPRESSION and VALUEEXPRESSION
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE SYSTEMPARAMETERS add column automaticSyncPeriod integer",
                        "DROP TABLE VALIDATIONEXPRESSION",
                        "DROP TABLE VALUEEXPRESSION",
                        "CREATE TABLE VALIDATIONEXPRESSION(id integer primary key autoincrement,objectType integer,objectId integer,moment integer,expression text,whatDoIfReturnsFalse integer)");

                // Both expression tables start empty because their old rows were dropped above.
                // Later steps add columns to this new layout: case 14 and case 36 extend
                // VALUEEXPRESSION, and cases 20, 36 and 50 extend VALIDATIONEXPRESSION.
                db.execSQL("CREATE TABLE VALUEEXPRESSION(id integer primary key autoincrement,objectType integer,objectId integer,moment integer,fieldId integer,expression text)");


            }
            case 10: {
                // customFieldsUniqueField on LOCATION is one of the columns the case 34 rebuild
                // copies, so it must be added here first. CUSTOMTHEME starts empty.
                SqlScriptExecutor.execute(
                        db, "ALTER TABLE AGENT add column customFieldsUniqueField text",
                        "ALTER TABLE LOCATION add column customFieldsUniqueField text",
                        "ALTER TABLE ITEM add column customFieldsUniqueField text",
                        "CREATE TABLE CUSTOMTHEME(id integer primary key autoincrement,backgroundColor integer,footerBackgroundColor integer,componentsPrimaryColor integer,componentsSecondaryColor integer,componentsTertiaryColor integer,textsInsideComponentsColor integer,iconsGroup integer,buttonsIconsGroup integer)");

                db.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlLogo2 text");
                db.execSQL("ALTER TABLE SYSTEMPARAMETERS add column logo2 blob");

            }
            case 11: {
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE SYSTEMPARAMETERS add column itemGroupIncompletedFill integer",
                        "ALTER TABLE SYSTEMPARAMETERS add column taskIncompletedFill integer",
                        "ALTER TABLE ITEM add column mandatory numeric");

            }
            case 12: {
                // Existing rows receive the defaults given here: onGoing 0,
                // gpsRetryAfterFinishActivityTimeInSeconds 60 and previousActivityId 0.
                // executedActivities has no default, and it is one of the columns the case 18 TASK
                // rebuild copies.
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE GEOPOSITIONHISTORICAL add column onGoing numeric default 0",
                        "ALTER TABLE SYSTEMPARAMETERS add column gpsRetryAfterFinishActivityTimeInSeconds integer default 60",
                        "ALTER TABLE ACTIVITYTASK add column previousActivityId integer default 0",
                        "ALTER TABLE TASK add column executedActivities text");

            }
            case 13: {
                db.execSQL("ALTER TABLE FIELDHISTORICAL add column lastValueSettedByValueExpressions text");

            }
            case 14: {
                // TASKFIELD has a single fieldId column and no key; it starts empty.
                // TASK.customFieldsUniqueField added here is also copied by the case 18 rebuild.
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE VALUEEXPRESSION add column convertEmptyValuesToZero numeric",
                        "CREATE TABLE TASKFIELD (fieldId integer)",
                        "ALTER TABLE SYSTEMPARAMETERS add column showRoutesButton numeric",
                        "ALTER TABLE TASK add column customFieldsUniqueField text");

            }
            case 15: {
                // canSend has default 0, so photos stored before this step read 0.
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE SYSTEMPARAMETERS add column photoSyncInBackground numeric",
                        "ALTER TABLE PHOTOHISTORICAL add column canSend numeric default 0",
                        "ALTER TABLE SYSTEMPARAMETERS add column photoPartMaxSize integer");

            }
            case 16: {
                // TASKEXECUTIONSTATE is created empty and has no key column.
                db.execSQL("CREATE TABLE TASKEXECUTIONSTATE(currentTaskId integer,currentActivityTaskId integer,currentSectionId integer,currentSubgroupId integer,currentItemId integer)");

                db.execSQL("ALTER TABLE PHOTOHISTORICAL add column activityHistoricalId integer");
                // Fills the new activityHistoricalId column for existing photos
                MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(this.context);
                // This call comes after the ALTER above, so the activityHistoricalId column
                // already exists when the service runs. The service receives this.context, not db,
                // and runs in the middle of the upgrade, before later steps such as 18 and 37 add
                // more PHOTOHISTORICAL columns.
                mediaHistoricalService.updateActivityHistoricalIds();

            }
            case 17: {
                db.execSQL("ALTER TABLE SYSTEMPARAMETERS add column dataCompressionEnable numeric");

            }
            case 18: {
                // The new FIELDHISTORICAL and PHOTOHISTORICAL columns have no default, so existing
                // rows read NULL.
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE SYSTEMPARAMETERS add column urlEmptyMedia text",
                        "ALTER TABLE FIELDHISTORICAL add column mediaIdentifier text",
                        "ALTER TABLE FIELDHISTORICAL add column mediaAnswer numeric",
                        "ALTER TABLE PHOTOHISTORICAL add column imageByFieldImage numeric");

                // The three TASK columns added in this call must come before the rebuild below,
                // because its INSERT ... SELECT names parentId, recreateTaskAfterFinish and
                // originalActivitiesIds. DUPLICATEDTASKHISTORICAL starts empty.
                SqlScriptExecutor.execute(
                        db,
                        "CREATE TABLE DUPLICATEDTASKHISTORICAL(autoGeneratedId integer,parentTaskId integer,dateAndTime text,syncCounter integer)",
                        "ALTER TABLE TASK add column parentId integer",
                        "ALTER TABLE TASK add column recreateTaskAfterFinish numeric",
                        "ALTER TABLE TASK add column originalActivitiesIds text");

                // SQLite before 3.35 has no DROP COLUMN, so TASK is rebuilt without activitiesTaskPerformed
                SqlScriptExecutor.execute(
                        db,
                        "CREATE TABLE TASK_TEMP(id integer primary key,locationId integer,dateAndTime text,observation text,priority integer,customField1 text,customField2 text,customField3 text,customField4 text,customField5 text,customField6 text,customField7 text,customField8 text,customField9 text,customField10 text,description text,ordination text,activitiesIds text,hasBeginExecutionHistorical numeric,executedActivities text,customFieldsUniqueField text,parentId integer,recreateTaskAfterFinish numeric,originalActivitiesIds text)",
                        "INSERT INTO TASK_TEMP SELECT id, locationId, dateAndTime, observation, priority, customField1, customField2, customField3, customField4, customField5, customField6, customField7, customField8, customField9, customField10, description, ordination, activitiesIds, hasBeginExecutionHistorical, executedActivities, customFieldsUniqueField, parentId, recreateTaskAfterFinish, originalActivitiesIds FROM TASK",
                        "DROP TABLE TASK",
                        "ALTER TABLE TASK_TEMP RENAME TO TASK");

                // TASK has now been rebuilt with only the listed columns, copied by position with
                // ids unchanged. TASK_TEMP declares id as integer primary key without
                // autoincrement. Every later TASK column, starting with usingInternalId in case
                // 19, is added to the rebuilt table. greatestTaskId has no default.
                db.execSQL("ALTER TABLE SYSTEMPARAMETERS add column greatestTaskId integer");
            }
            case 19: {
                db.execSQL("ALTER TABLE TASK add column usingInternalId numeric");
                db.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column taskUsingInternalId numeric");

            }
            case 20: {
                // Extends the VALIDATIONEXPRESSION table that was created again in case 9.
                db.execSQL("ALTER TABLE VALIDATIONEXPRESSION add column validationMessage text");

            }
            case 21: {
                // Both logo download flags have default 0, so existing SYSTEMPARAMETERS rows read
                // 0.
                db.execSQL("ALTER TABLE SYSTEMPARAMETERS add column mustDownloadLogo1 numeric default 0");
                db.execSQL("ALTER TABLE SYSTEMPARAMETERS add column mustDownloadLogo2 numeric default 0");

            }
            case 22: {
                db.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlToDownloadBarcodeScannerAPK text");

            }
            case 23: {
                db.execSQL("ALTER TABLE FIELD add column showAtItemList numeric");

            }
            case 24: {
                // MASTERGROUP starts empty and declares no key or index. ITEM.masterGroupId is
                // added separately in case 26.
                db.execSQL("CREATE TABLE MASTERGROUP(id integer,description text,sectionId integer)");
                db.execSQL("ALTER TABLE ITEMGROUP add column masterGroupId integer");

            }
            case 25: {
                // All three tables start empty. PLATFORMEVENT later gains eventId and description
                // in case 26 and numericComplement1 in case 36.
                SqlScriptExecutor.execute(
                        db,
                        "CREATE TABLE SYNCPACKAGE(id integer primary key autoincrement,data text)",
                        "CREATE TABLE PLATFORMEVENT(id integer,executionType integer,showMessage numeric)",
                        "CREATE TABLE ACTION(id integer,platformEventId integer,connectorId integer,synchronous numeric,freeInput text,executionOrder integer)");
            }
            case 26: {
                // CONNECTOR starts empty. Cases 38 and 41 add executeConnectorAsService and
                // mustReceiveAppearanceData to it.
                SqlScriptExecutor.execute(
                        db,
                        "CREATE TABLE CONNECTOR(id integer,description text,type integer,installationUrl text,uri text,mustReceiveAgentData numeric,mustReceiveLocationData numeric,mustReceiveTaskData numeric,mustReceiveActivityHistoricalData numeric,freeInput text,returnType text,returnSuccessId integer,successTreatment integer,successDefaultMessage text,errorTreatment integer,errorMessage text,defaultErrorReturn text,callErrorTreatment numeric,callErrorMessage text,timeOut integer,retryQuantity integer,timeOutErrorTreatment integer,timeOutErrorMessage text)",
                        "ALTER TABLE PLATFORMEVENT add column eventId integer",
                        "ALTER TABLE FIELDHISTORICAL add column itemDescription text",
                        "ALTER TABLE FIELDHISTORICAL add column itemAlternativeId text");

                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE FIELDHISTORICAL add column sectionDescription text",
                        "ALTER TABLE FIELDHISTORICAL add column fieldDescription text",
                        "ALTER TABLE FIELDHISTORICAL add column fieldFieldType text",
                        "ALTER TABLE ACTIVITYHISTORICAL add column activityTaskDescription text");

                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE PLATFORMEVENT add column description text",
                        "ALTER TABLE ACTIVITYTASK add column alternativeId text",
                        "ALTER TABLE SECTION add column alternativeId text",
                        "ALTER TABLE ACTIVITYHISTORICAL add column activityTaskAlternativeId text");

                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE FIELDHISTORICAL add column sectionAlternativeId text",
                        "ALTER TABLE FIELD add column alternativeId text",
                        "ALTER TABLE FIELDHISTORICAL add column fieldAlternativeId text",
                        "ALTER TABLE SYSTEMPARAMETERS add column limitListItems integer");

                // These four ITEM indexes cover columns that already exist. The masterGroupId
                // index has to wait until that column is added below.
                SqlScriptExecutor.execute(
                        db,
                        "CREATE INDEX idItemIndex ON ITEM (id ASC)",
                        "CREATE INDEX descriptionItemIndex ON ITEM (description ASC)",
                        "CREATE INDEX alternativeIdItemIndex ON ITEM (alternativeId ASC)",
                        "CREATE INDEX sectionIdItemIndex ON ITEM (sectionId ASC)");

                db.execSQL("ALTER TABLE ITEM add column masterGroupId integer");

                // This must run after the ALTER above: CREATE INDEX on a column ITEM does not yet
                // have fails.
                db.execSQL("CREATE INDEX masterGroupIdItemIndex ON ITEM (masterGroupId ASC)");

            }
            case 27: {
                db.execSQL("ALTER TABLE LOCATIONFIELD add column exhibitionIndex numeric");
            }
            case 28: {
                db.execSQL("ALTER TABLE TASK add column acceleratedActivityTaskId integer");
                db.execSQL("ALTER TABLE ACTIVITYTASK add column accelerated numeric");
            }
            case 29: {
                db.execSQL("ALTER TABLE SYSTEMPARAMETERS add column photoMaxSize integer");
            }
            case 30: {
                db.execSQL("ALTER TABLE FIELD add column showAtCheckData numeric");
            }
            case 31: {
                // The case 34 LOCATION rebuild names geoCoordinate in its SELECT, so the column
                // must be added here first.
                db.execSQL("ALTER TABLE LOCATION add column geoCoordinate text");
            }
            case 32: {
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE SYSTEMPARAMETERS add column itemsSearchQueryOption integer",
                        "ALTER TABLE FIELD add column multimediaType text",
                        "ALTER TABLE GEOPOSITIONHISTORICAL add column provider text",
                        "ALTER TABLE GEOPOSITIONHISTORICAL add column hasGPS integer");
                db.execSQL("ALTER TABLE GEOPOSITIONHISTORICAL add column gpsEnabled integer");
                db.execSQL("ALTER TABLE GEOPOSITIONHISTORICAL add column networkEnabled integer");
            }
            case 33: {
                // MULTIMEDIALINKS starts with only id and url; case 34 adds dateTime.
                db.execSQL("CREATE TABLE MULTIMEDIALINKS (id integer, url text)");
            }
            case 34: {
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE SYSTEMPARAMETERS add column maxPercentageExternalStorageUsage integer",
                        "ALTER TABLE SYSTEMPARAMETERS add column mustExecuteTaskByPriority integer",
                        "ALTER TABLE MULTIMEDIALINKS add column dateTime text");

                // The rebuild runs after case 31 has added geoCoordinate. It runs before case 35
                // adds cleanDescription and case 51 adds denyEdition, so those later columns are
                // added to the rebuilt LOCATION and are not lost. The subgroupsIds and itemsIds
                // columns it drops from LOCATION are added to TASK in the next call.
                dropLocationColumns(db);

                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE TASK add column subgroupsIds text",
                        "ALTER TABLE TASK add column itemsIds text",
                        "ALTER TABLE SECTION add column mustFilterItems numeric",
                        "ALTER TABLE SECTION add column useCollectedItemsList numeric");

                db.execSQL("ALTER TABLE FIELDHISTORICAL add column lastModificationTimestamp integer");
            }
            case 35: {
                // cleanDescription is added to both ITEM and LOCATION with no default, so existing
                // rows read NULL until something fills them.
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE TASK add column customFieldsItemsUniqueField text",
                        "ALTER TABLE SYSTEMPARAMETERS add column showAlertForNewTasks integer",
                        "ALTER TABLE ITEM add column cleanDescription text",
                        "ALTER TABLE LOCATION add column cleanDescription text");
            }
            case 36: {
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE VALIDATIONEXPRESSION add column playAlertOnError integer",
                        "ALTER TABLE FIELD add column mustSaveHistorical numeric",
                        "ALTER TABLE PLATFORMEVENT add column numericComplement1 integer",
                        "ALTER TABLE VALIDATIONEXPRESSION add column ordination integer");
                // VALUEEXPRESSION gets the same ordination column that the call above gave
                // VALIDATIONEXPRESSION, so both expression tables carry it.
                db.execSQL("ALTER TABLE VALUEEXPRESSION add column ordination integer");
            }
            case 37: {
                // bytesSent and lastPackageSent have default 0, so photos stored before this step
                // read 0 for both.
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE PHOTOHISTORICAL add column bytesSent integer default 0",
                        "ALTER TABLE PHOTOHISTORICAL add column lastPackageSent integer default 0",
                        "ALTER TABLE FIELDHISTORICAL add column mustSaveHistorical numeric");
            }
            case 38: {
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE CONNECTOR add column executeConnectorAsService numeric",
                        "ALTER TABLE GEOPOSITIONHISTORICAL add column locationLatitude numeric",
                        "ALTER TABLE GEOPOSITIONHISTORICAL add column locationLongitude numeric");
            }
            case 39: {
                db.execSQL("ALTER TABLE SYSTEMPARAMETERS add column imageQuality integer");
            }
            case 40: {
                db.execSQL("ALTER TABLE ACTIVITYTASK add column showGpsNotCapturedConfirmationMessage numeric");
                db.execSQL("ALTER TABLE ACTIVITYTASK add column gpsMandatory numeric");
            }
            case 41: {
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE FIELD add column connectorId integer",
                        "ALTER TABLE AGENT add column centralId integer",
                        "ALTER TABLE AGENT add column centralClientId integer",
                        "ALTER TABLE CONNECTOR add column mustReceiveAppearanceData numeric");
            }
            case 42: {
                db.execSQL("ALTER TABLE ACTIVITYTASK add column captureGps numeric");
            }
            case 43: {
                // Without this guard, running on a SECTION that already has quizMode would stop on
                // SQLite's duplicate column error. Only quizMode is checked, but both columns are
                // added together, so the pair is treated as present or absent as a unit. The name
                // comparison ignores case.
                if (!isColumnExists(db, "SECTION", "quizMode")) {
                    db.execSQL("ALTER TABLE SECTION add column quizMode numeric");
                    db.execSQL("ALTER TABLE SECTION add column numberFieldsQuiz integer");
                }
            }
            case 44: {
                db.execSQL("ALTER TABLE FIELD add column webOpeningMode text");
            }
            case 45: {
                SqlScriptExecutor.execute(
                        db,
                        "ALTER TABLE SYSTEMPARAMETERS add column taskListGroupingField text",
                        "ALTER TABLE SYSTEMPARAMETERS add column showQueriesButton numeric",
                        "ALTER TABLE FIELDHISTORICAL add column itemGroupId integer",
                        "ALTER TABLE ACTIVITYHISTORICAL add column completedItemGroupsIdsList text"
                );
            }
            case 46: {
                // CUSTOMENTITY uses id as its integer primary key. CUSTOMENTITYENTRY has no key
                // and holds a customEntityId column alongside its own id.
                db.execSQL("CREATE TABLE CUSTOMENTITY (id integer primary key, description text, internalValue text, externalValue text, customFieldsAsString text)");
                db.execSQL("CREATE TABLE CUSTOMENTITYENTRY (customEntityId integer, id integer, description text, alternativeId text, customFieldsAsString text)");
            }
            case 47: {
                db.execSQL("ALTER TABLE SYSTEMPARAMETERS add column barcodeScannerModeTaskSearch integer");
                db.execSQL("ALTER TABLE SYSTEMPARAMETERS add column barcodeScannerModeItemSearch integer");
            }
            case 48: {
                // The ACTIVITYTYPE statement is split across concatenated string literals but
                // forms a single CREATE TABLE statement.
                SqlScriptExecutor.execute(
                        db,
                        "CREATE TABLE ACTIVITYTYPE (" +
                                "id integer, " +
                                "description text)",
                        "ALTER TABLE SYSTEMPARAMETERS add column showActivityType numeric",
                        "ALTER TABLE ACTIVITYTASK add column activityTypeId integer",
                        "ALTER TABLE SECTION add column typeLinkItems numeric");
            }
            case 49: {
                // mustMarkMasterAndItemGroupAsCompleted has no default. MOBILEPARAMETERS below
                // starts empty with an autoincrement id.
                db.execSQL("ALTER TABLE SECTION add column mustMarkMasterAndItemGroupAsCompleted numeric");

                // MobileParameters table
                db.execSQL("CREATE TABLE MOBILEPARAMETERS (" +
                        "id integer primary key autoincrement, " +
                        "tasksKeyboardLayout text, " +
                        "itemsKeyboardLayout text)");

            }
            case 50: {
                db.execSQL("ALTER TABLE VALIDATIONEXPRESSION add column executeOnlyIfFieldIsVisible numeric");
            }
            case 51: {
                // This step ends with break, so the fall-through chain stops here and control
                // moves to the trailing block after the switch.
                db.execSQL("ALTER TABLE AGENT add column appVersion text");
                db.execSQL("ALTER TABLE LOCATION add column denyEdition numeric");
                break;
            }
            case 52: {
                // Reached only when oldVersion is 51. It has no statements of its own, and its
                // break goes straight to the trailing block.
                break;
            }
            default: {
                // Reached when oldVersion + 1 is outside 3 to 52, that is, when oldVersion is 1 or
                // less or 52 or more. Returning here skips the trailing block as well, so nothing
                // is executed.
                return;
            }
        }
        // Runs once for each oldVersion from 2 to 51, whether the chain ended at case 51 or
        // entered at case 52. None of these four columns has a default, so existing rows read
        // NULL.
        SqlScriptExecutor.execute(
                db,
                "ALTER TABLE SECTION add column executeItemOnlyBySearch numeric",
                "ALTER TABLE SECTION add column mustCleanSearchCriteriaAfterItemNotLocalized numeric",
                "ALTER TABLE SYSTEMPARAMETERS add column createSytemLog numeric",
                "ALTER TABLE SYSTEMPARAMETERS add column systemLogLimit integer");
        // CREATE INDEX without IF NOT EXISTS fails if an index with this name already exists, so
        // this block assumes the two ITEMGROUP indexes have not been created yet.
        db.execSQL("CREATE INDEX idItemGroupIndex ON ITEMGROUP (id ASC)");
        db.execSQL("CREATE INDEX sectionIdItemGroupIndex ON ITEMGROUP (sectionId ASC)");
    }
}
