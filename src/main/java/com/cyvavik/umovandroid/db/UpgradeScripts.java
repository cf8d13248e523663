/*
 * Upgrades an SQLite schema one version step at a time: upgradeDBToVersion takes a version number
 * and runs, through SQLiteDatabase.execSQL, the ALTER, CREATE, DROP, DELETE and ANALYZE statements
 * listed for that number. Steps build on each other, because later cases alter tables and columns
 * that earlier cases create. For example, CUSTOMFIELD is created at 417 and extended at 419.
 * Moving a database across several versions therefore takes one call per version, in ascending
 * order. Steps 445 and 869 call DataBaseManager.isColumnExists first, so they skip a column that
 * is already there.
 */
package com.cyvavik.umovandroid.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Classe para agrupar os scripts de migração
 * 
 */
public class UpgradeScripts {
	/**
	 * Método reponsável por realizar o upgrade do banco de dados
	 * 
	 * @param database
	 *            Objeto de acesso ao banco de dados
	 * @param actualVersion
	 *            Versão do banco a ser aplicada
	 */
	public void upgradeDBToVersion(SQLiteDatabase database, int actualVersion) {
		// There is no default branch, so a version with no case, such as 422 or 425, leaves the
		// schema untouched and returns normally. Each case runs its statements in order. If
		// execSQL throws an SQLException partway through, the rest of that case is skipped, and
		// the statements already run stay applied unless the caller wraps the call in a
		// transaction.
		switch (actualVersion) {

		// ALTER TABLE ADD COLUMN without a DEFAULT gives every existing FIELD row NULL in the new
		// column; only rows written afterwards can hold a value. SQLite rejects a column name the
		// table already has, so each unguarded step like this one works once per database.
		case 415:
			database.execSQL("ALTER TABLE FIELD add column fieldSizeMinimum integer");
			break;

		case 416:
			// The numeric type gives the column NUMERIC affinity, so text that looks like a
			// number, such as '1', is stored as the integer 1.
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column showTaskList numeric");
			break;

		case 417:
			// Plain CREATE TABLE fails when a table of that name exists, so this step needs a
			// database where these three tables are absent. CUSTOMFIELD starts here with type
			// declared integer; step 483 replaces the whole table and declares type as text.
			database.execSQL("CREATE TABLE CUSTOMFIELD(centralId integer primary key,description text,type integer,allowedToView numeric,entityRelationship integer,customEntityId integer,displayOrder integer)");
			// Neither this table nor the next declares a primary key, so SQLite keys their rows by
			// the hidden rowid and accepts repeated id combinations.
			database.execSQL("CREATE TABLE CUSTOMENTITYENTRYVALUE(customEntityEntryId integer,customFieldId integer,value text)");
			database.execSQL("CREATE TABLE LOCATIONCUSTOMENTITYENTRY(locationId integer,customEntityId integer,customEntityEntryId integer)");
			break;

		case 418:
			// The same urlIconDownload text column is added here to ITEM and ACTIVITYTYPE, and
			// later to TASK, MASTERGROUP, ITEMGROUP and ACTIVITYTASK (433), SECTION (434) and
			// LOCATION (486).
			database.execSQL("ALTER TABLE ITEM add column urlIconDownload text");
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column urlIconDownload text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column backupPhotosLimit integer");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column createOperationLog numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column operationLogLimit integer");
			database.execSQL("ALTER TABLE AGENT add column email text");
			break;

		case 419:
			// These columns join the CUSTOMFIELD table made at 417, so running 419 on a database
			// without that table fails with no such table.
			database.execSQL("ALTER TABLE CUSTOMFIELD add column internalListField text");
			database.execSQL("ALTER TABLE CUSTOMFIELD add column externalListField text");
			database.execSQL("ALTER TABLE ACTIVITYTASK add column showShareDataOfDataCheckingButton numeric");
			database.execSQL("ALTER TABLE FIELD add column roundingNumericField numeric");
			break;

		case 420:
			// Index names share one namespace across the whole database. Each CREATE INDEX in this
			// method therefore uses a name no other step uses, and repeating one fails because
			// there is no IF NOT EXISTS. CUSTOMENTITYENTRY is not created in this method, so it
			// must already exist with an id and a customEntityId column.
			database.execSQL("CREATE INDEX idCustomEntityEntryIndex ON CUSTOMENTITYENTRY (id ASC)");
			database.execSQL("CREATE INDEX idCustomEntityIdIndex ON CUSTOMENTITYENTRY (customEntityId ASC)");
			break;

		case 421:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column showDashboards numeric");
			// DASHBOARD declares id as plain integer rather than integer primary key, so rows are
			// keyed by the hidden rowid and id values may repeat.
			database.execSQL("CREATE TABLE DASHBOARD(id integer,description text,type integer,url text)");
			break;

		case 426:
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column jsonValue text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column legacyModeOnListExpressions numeric");
			break;

		case 427:
			database.execSQL("ALTER TABLE ACTIVITYTASK add column canSuspendExecution numeric");
			// EXECUTIONSTATE starts with seven id columns and no key. It is extended at 510 with
			// incompleteGroupingDuplicateItemId and at 620 with incompleteActivityHistoricalId.
			database.execSQL("CREATE TABLE EXECUTIONSTATE(incompleteItemId integer,incompleteItemSubgroupId integer,incompleteItemSectionId integer,incompleteItemActivityId integer,incompleteItemTaskId integer,suspendedActivityId integer,suspendedTaskId integer)");
			// With default 0, MOBILEPARAMETERS rows already present read 0 in the new column
			// instead of NULL. SQLite supplies the default for old rows without rewriting them.
			database.execSQL("ALTER TABLE MOBILEPARAMETERS add column arrangeFieldsOrientationHorizontal numeric default 0");
			break;

		case 429:
			// Step 429 adds eleven columns across TASK, FIELDHISTORICAL, FIELD, SYSTEMPARAMETERS,
			// SECTION, ACTIVITYTASK and ACTIVITYHISTORICAL. Five of them carry default 0, so
			// existing rows read 0 there; the other six read NULL.
			database.execSQL("ALTER TABLE TASK add column locationDescription text");
			database.execSQL("ALTER TABLE TASK add column locationAddress text");
			database.execSQL("ALTER TABLE TASK add column locationAlternativeId text");
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column fieldVisible numeric");
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column fieldShowAtCheckData numeric");
			database.execSQL("ALTER TABLE FIELD add column fieldUnique numeric default 0");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column enableUMovTheme20 numeric");
			database.execSQL("ALTER TABLE SECTION add column acceleratedImplementationOfItems numeric default 0");
			database.execSQL("ALTER TABLE ACTIVITYTASK add column online numeric default 0");
			database.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column onlineActivity numeric default 0");
			database.execSQL("ALTER TABLE FIELD add column keepsLeadingZeros numeric default 0");
			break;

		case 430:
			// waitingForMandatorySync is declared integer with default 0, and
			// ACTIVITYHISTORICALREADYTOBESENT repeats it with the same type and default when it is
			// created at 529.
			database.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column waitingForMandatorySync integer default 0");
			database.execSQL("ALTER TABLE FIELD add column lineBreak numeric default 0");
			break;

		case 432:
			// FIELDHISTORICAL receives field-prefixed columns over several steps: fieldVisible and
			// fieldShowAtCheckData at 429, this one, and fieldFinancialSymbol at 788. The ones
			// present by 529 are copied into the definition of FIELDHISTORICALREADYTOBESENT.
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column fieldFieldUnique numeric");
			break;

		case 433:
			database.execSQL("ALTER TABLE TASK add column urlIconDownload text");
			database.execSQL("ALTER TABLE MASTERGROUP add column urlIconDownload text");
			database.execSQL("ALTER TABLE ITEMGROUP add column urlIconDownload text");
			// secureConnection is numeric, while the three geoPosition columns that follow are all
			// text, geoPositionPort included. A port written as 8080 is therefore kept as the
			// string '8080'.
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column secureConnection numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column geoPositionUrl text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column geoPositionPort text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column geoPositionComplement text");
			database.execSQL("ALTER TABLE ACTIVITYTASK add column urlIconDownload text");
			break;

		case 434:
			database.execSQL("ALTER TABLE SECTION add column urlIconDownload text");
			database.execSQL("ALTER TABLE FIELD add column applyMask numeric");
			database.execSQL("ALTER TABLE SECTION add column consultationSection numeric");
			break;

		case 436:
			// Step 436 adds locale plus seven urlXxxImageDefault columns to SYSTEMPARAMETERS. Step
			// 532 adds two more in the same style, urlMapImageDefault and
			// urlLocationDataImageDefault.
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column locale text");
			database.execSQL("ALTER TABLE TASK add column startDate text");
			database.execSQL("ALTER TABLE TASK add column startHour text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlItemImageDefault text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlSubgroupImageDefault text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlItemGroupImageDefault text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlLocationImageDefault text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlActivityImageDefault text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlSectionImageDefault text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlActivityTypeImageDefault text");
			// TASKACTIVITYTASKRELATIONSHIP starts with three columns and no key. It later gains
			// finalized (508), mandatoryActivityTaskOnTaskRelationship (628),
			// activityTaskKeepOnMobile (702), id (703) and hasCycle (878). The table is created
			// before its two indexes because CREATE INDEX fails on a missing table.
			database.execSQL("CREATE TABLE TASKACTIVITYTASKRELATIONSHIP(taskId integer,activityTaskId integer,executed numeric)");
			database.execSQL("CREATE INDEX taskIdIndex ON TASKACTIVITYTASKRELATIONSHIP (taskId ASC)");
			database.execSQL("CREATE INDEX activityTaskIdIndex ON TASKACTIVITYTASKRELATIONSHIP (activityTaskId ASC)");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlToDownloadUmovPrinterApk text");
			break;

		case 437:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column typeViewListItems integer");
			break;

		case 438:
			database.execSQL("ALTER TABLE CONNECTOR add column hashTokenParsingEnable numeric");
			break;

		case 440:
			// originalImageSize with default 0 is declared again when step 483 drops and recreates
			// MULTIMEDIALINKS, so the column survives that rebuild even though the table's rows do
			// not.
			database.execSQL("ALTER TABLE MULTIMEDIALINKS add column originalImageSize numeric DEFAULT 0");
			// ANCESTORACTIVITYTASK gains a type column at 539, where it is written as
			// AncestorActivityTask. SQLite matches table names regardless of letter case.
			database.execSQL("CREATE TABLE ANCESTORACTIVITYTASK (activityTaskId integer, ancestorActivityTaskId integer)");
			break;

		case 442:
			database.execSQL("ALTER TABLE FIELD add column dialingShortcut numeric");
			break;

		case 443:
			// showCodeForCancellation is added here without a guard. Step 445 adds the same column
			// again, but only after checking that it is absent.
			database.execSQL("ALTER TABLE VALIDATIONEXPRESSION add column clearFieldsOfLastShowedPageWhenValidationIsFalse numeric");
			database.execSQL("ALTER TABLE ACTIVITYTASK add column showCodeForCancellation numeric");
			break;

		case 444:
			// The tolerance minutes are stored as text, not integer. Step 738 adds two more text
			// tolerance columns to TASK, for the end time, in the same style.
			database.execSQL("ALTER TABLE TASK add column minutesOfToleranceBeforeDateTime text");
			database.execSQL("ALTER TABLE TASK add column minutesOfToleranceAfterDateTime text");
			database.execSQL("ALTER TABLE TASK add column validateDateTime numeric");
			break;

		// The ALTER runs only when DataBaseManager.isColumnExists, given the open database, the
		// table and the column name, reports the column missing. A database that went through 443
		// skips the statement, and one that did not gets the column. Without the check, SQLite
		// would reject the duplicate column name and execSQL would throw.
		case 445:
			// A coluna já pode ter sido criada na versão 443; só cria se ainda
			// não existir
			if (!DataBaseManager.isColumnExists(database, "ACTIVITYTASK", "showCodeForCancellation"))
				database.execSQL("ALTER TABLE ACTIVITYTASK add column showCodeForCancellation numeric");
			break;

		case 446:
			database.execSQL("ALTER TABLE FIELD add column datasetColumnOrderOnListField numeric");
			break;

		case 448:
			// ACTIVITYTYPE receives four taskExhibitionField text columns here. Step 517 gives
			// SYSTEMPARAMETERS four columns with the same names and type.
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column taskExhibitionField1 text");
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column taskExhibitionField2 text");
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column taskExhibitionField3 text");
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column taskExhibitionField4 text");
			database.execSQL("ALTER TABLE SECTION add column soundAudibleAlertItems numeric");
			database.execSQL("ALTER TABLE FIELD add column showSingleValueValidationAsToast numeric");
			database.execSQL("ALTER TABLE VALIDATIONEXPRESSION add column showMessageAsToast numeric");
			break;

		case 450:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column showEndDateInCreateTask numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column automaticDateTimeSettings numeric");
			break;

		case 452:
			// INFOHISTORICAL uses integer primary key autoincrement. SQLite therefore records the
			// largest id ever issued in sqlite_sequence and never gives a new row the id of a
			// deleted one.
			database.execSQL("CREATE TABLE INFOHISTORICAL(id integer primary key autoincrement,activityHistoricalId integer,moment integer,date text,time text,platformAPILevel text,imsi text,imei text,batteryLevel text,deviceSerialNumber text,deviceManufacturer text,deviceModel text,phoneNumber text,signalLevel text)");
			break;

		case 454:
			database.execSQL("ALTER TABLE AGENT add column passwordValidation integer");
			database.execSQL("ALTER TABLE INFOHISTORICAL add column syncCounter integer");
			database.execSQL("ALTER TABLE INFOHISTORICAL add column dateAndTime text");
			// CUSTOMFIELDVALUE gets three single-column indexes right after it is created. Step
			// 558 indexes centralId, 912 adds a combined entityId and entityType index, and 992
			// adds a four-column index that starts with externalValue.
			database.execSQL("CREATE TABLE CUSTOMFIELDVALUE(id integer primary key autoincrement,customFieldId integer,entityType integer,entityId integer,customEntityId integer,customEntityEntryId integer)");
			database.execSQL("CREATE INDEX customFieldValueCustomFieldIdIndex ON CUSTOMFIELDVALUE (customFieldId ASC)");
			database.execSQL("CREATE INDEX customFieldValueEntityIdIndex ON CUSTOMFIELDVALUE (entityId ASC)");
			database.execSQL("CREATE INDEX customFieldValueEntityTypeIndex ON CUSTOMFIELDVALUE (entityType ASC)");
			database.execSQL("ALTER TABLE AGENT add column memorizePassword numeric");
			database.execSQL("ALTER TABLE MOBILEPARAMETERS add column userLoggedOut numeric default 0");
			// The DELETE runs after the two INFOHISTORICAL columns are added and empties the
			// table, so no old row is left with NULL syncCounter or dateAndTime. Because the table
			// is autoincrement, the DELETE does not reset sqlite_sequence. New ids continue after
			// the highest one ever used instead of restarting at 1.
			database.execSQL("DELETE FROM INFOHISTORICAL");
			break;

		case 457:
			database.execSQL("ALTER TABLE INFOHISTORICAL add column platformVersion text");
			database.execSQL("ALTER TABLE INFOHISTORICAL add column iccid text");
			// TASKEXECUTIONHISTORICAL is not created in this method, so it must already exist. It
			// gains activityHistoricalId here and backgroundExecution at 512, where it is written
			// as TaskExecutionHistorical.
			database.execSQL("ALTER TABLE TASKEXECUTIONHISTORICAL add column activityHistoricalId integer");
			database.execSQL("ALTER TABLE CUSTOMFIELDVALUE add column internalValue text");
			database.execSQL("ALTER TABLE LOCATIONDATAHISTORICAL add column customFieldsJson text");
			database.execSQL("ALTER TABLE CUSTOMFIELD add column alternativeId text");
			break;

		case 459:
			// Step 459 widens CUSTOMFIELD with defaultValue, mandatory, size, structural and
			// structuralFunction. All of them are declared again in the CREATE TABLE of step 483.
			database.execSQL("ALTER TABLE CUSTOMFIELD add column defaultValue text");
			database.execSQL("ALTER TABLE CUSTOMFIELD add column mandatory numeric");
			database.execSQL("ALTER TABLE CUSTOMFIELD add column size integer");
			database.execSQL("ALTER TABLE AGENT add column alternativeIdentifier text");
			database.execSQL("ALTER TABLE SECTION add column mixId integer");
			// ITEMMIX starts without an id column; step 518 adds one and step 558 indexes it. Its
			// two indexes are created right after the table, which has to exist first.
			database.execSQL("CREATE TABLE ITEMMIX(mixId integer,itemId integer,ordination integer)");
			database.execSQL("CREATE INDEX itemMixMixIdIndex ON ITEMMIX (mixId ASC)");
			database.execSQL("CREATE INDEX itemMixOrdinationIndex ON ITEMMIX (ordination ASC)");
			database.execSQL("CREATE TABLE LOCATIONTYPE(id integer,description integer)");
			database.execSQL("CREATE INDEX locationTypeIdIndex ON LOCATIONTYPE (id ASC)");
			database.execSQL("ALTER TABLE CUSTOMFIELD add column structural numeric");
			database.execSQL("ALTER TABLE CUSTOMFIELD add column structuralFunction text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column pushAppToken text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column pushClientToken text");
			break;

		case 461:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column showMenuTaskInExecutionActivity numeric");
			// default 0 makes searchItemsType read 0 on SECTION rows that existed before this
			// step, while showMenuTaskInExecutionActivity and multimediaType read NULL on old
			// rows.
			database.execSQL("ALTER TABLE SECTION add column searchItemsType numeric default 0");
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column multimediaType text");
			break;

		case 463:
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column showHeaderDataLocationAndTask numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column gpsProviderType integer");
			// CUSTOMTHEME is not created in this method, so it must already exist. It also gains
			// backgroundImageURL at 481 and primaryColorUpdatedFromWhiteToDefaultSystemGray at
			// 960.
			database.execSQL("ALTER TABLE CUSTOMTHEME add column showFieldTypeIcon numeric");
			break;

		case 464:
			database.execSQL("ALTER TABLE SECTION add column removeItemGroupsThroughItemValidationExpressions numeric");
			break;

		case 465:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column loadItensBatchSize integer");
			break;

		case 466:
			// This is the only column in this method declared real. REAL affinity stores an
			// integer such as 50 as the floating value 50.0.
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column minimumDistanceForAutomaticGPSCapture real");
			break;

		case 469:
			database.execSQL("ALTER TABLE CUSTOMFIELD add column function text");
			database.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column locationDescription text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column showPendingHistoricalsToDelete numeric");
			break;

		case 471:
			database.execSQL("ALTER TABLE AGENT add column name text");
			break;

		case 472:
			database.execSQL("ALTER TABLE GEOPOSITIONHISTORICAL add column phoneBatteryLevel numeric");
			break;

		case 475:
			// GEOCOORDINATECAPTUREPOLICY keeps startTime and endTime as text beside an integer
			// dayOfWeek, and its id is autoincrement.
			database.execSQL("CREATE TABLE GEOCOORDINATECAPTUREPOLICY (id integer primary key autoincrement, dayOfWeek integer, startTime text, endTime text)");
			break;

		case 478:
			database.execSQL("ALTER TABLE ACTIVITYTASK add column ancestorActivityValidationType integer");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column usesSmallSizeForIconDownloads numeric");
			break;

		case 479:
			database.execSQL("ALTER TABLE CUSTOMFIELD add column active numeric");
			database.execSQL("ALTER TABLE TASK add column hasMandatoryActivity numeric");
			database.execSQL("ALTER TABLE TASK add column groupingField text");
			break;

		case 480:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column typeViewListTasks integer");
			break;

		case 481:
			database.execSQL("ALTER TABLE CUSTOMTHEME add column backgroundImageURL text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column mustDownloadBackgroundImage numeric default 0");
			// backgroundImage is the only blob column declared in this method. Binary content
			// written to it is stored inside the SYSTEMPARAMETERS row itself.
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column backgroundImage blob");
			break;

		case 482:
			database.execSQL("ALTER TABLE AGENT add column token text");
			break;

		case 483:
			database.execSQL("ALTER TABLE CUSTOMFIELDVALUE add column externalValue text");
			// centralId on CUSTOMFIELDVALUE is indexed by step 558. externalValue becomes the
			// leading column of the index created at 992.
			database.execSQL("ALTER TABLE CUSTOMFIELDVALUE add column centralId integer");
			// Dropping MULTIMEDIALINKS removes all of its rows before it is recreated, so links
			// stored before 483 are gone. The new definition keeps originalImageSize from 440 and
			// gains mediaType at 745.
			database.execSQL("DROP TABLE MULTIMEDIALINKS");
			database.execSQL("CREATE TABLE MULTIMEDIALINKS(id text,url text,dateTime text,originalImageSize numeric DEFAULT 0)");
			// Recria a tabela CUSTOMFIELD já com todas as colunas
			database.execSQL("DROP TABLE CUSTOMFIELD");
			// The rebuilt CUSTOMFIELD declares type as text instead of integer and includes every
			// column that steps 419, 457, 459, 469 and 479 added, while rows stored before the
			// DROP are not copied back. Columns added later, such as editable (493), subType (513)
			// and showAsSearchCriteria (690), still come from their own ALTER steps.
			database.execSQL("CREATE TABLE CUSTOMFIELD(centralId integer primary key,description text,type text,allowedToView numeric,entityRelationship integer,customEntityId integer,displayOrder integer,internalListField text,externalListField text,alternativeId text,defaultValue text,mandatory numeric,size integer,structural numeric,structuralFunction text,function text,active numeric)");
			break;

		case 484:
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column fieldShowAtItemsList numeric");
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column fieldListType text");
			break;

		case 486:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column limitListTasks integer");
			// This is the first of several searchable text columns on TASK. More follow at 513 for
			// location and observation, at 789 for corporate name and at 923 for the alternative
			// id.
			database.execSQL("ALTER TABLE TASK add column searchableColumnWithoutAccentsAndCedilla text");
			database.execSQL("ALTER TABLE LOCATION add column urlIconDownload text");
			break;

		case 487:
			database.execSQL("ALTER TABLE SECTION add column focusOnFirstEditableField numeric");
			break;

		case 488:
			// MESSAGE uses integer primary key without autoincrement, so SQLite may reuse the id
			// of a deleted last row when an insert gives no id. CONFIRMREADMESSAGE and
			// MESSAGEHISTORICAL use autoincrement instead. alreadyRead, send and response default
			// to 0.
			database.execSQL("CREATE TABLE MESSAGE(id integer primary key, message text, senderAgentId integer, senderAgent text,dateAndHourSend text, alreadyRead numeric default 0, messageOriginId integer)");
			database.execSQL("CREATE TABLE CONFIRMREADMESSAGE (id integer primary key autoincrement, messageId integer, dateAndTimeRead text, syncCounter integer)");
			database.execSQL("CREATE TABLE MESSAGEHISTORICAL(id integer primary key autoincrement, message text, agentId integer, dateAndTimeSend text, messageOriginId integer, syncCounter integer, send numeric default 0)");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column enableMessaging numeric");
			database.execSQL("CREATE TABLE CONVERSATIONMESSAGE(id integer primary key, message text, messageOriginId integer, response numeric default 0, dateAndHour text)");
			break;

		case 490:
			// Both tables are created before their indexes because CREATE INDEX fails on a missing
			// table. SECTIONITEM later gains ordination at 651.
			database.execSQL("CREATE TABLE SECTIONITEM(id integer primary key,sectionId integer,itemId integer,mandatory numeric)");
			database.execSQL("CREATE TABLE SECTIONITEMGROUP(id integer primary key,sectionId integer,itemGroupId integer)");
			database.execSQL("CREATE INDEX sectionIdOnSectionItemIndex ON SECTIONITEM (sectionId ASC)");
			database.execSQL("CREATE INDEX sectionIdOnSectionItemGroupIndex ON SECTIONITEMGROUP (sectionId ASC)");
			database.execSQL("ALTER TABLE SECTION add column itemGrouping numeric");
			break;

		case 491:
			database.execSQL("ALTER TABLE GEOPOSITIONHISTORICAL add column numberOfRetries numeric");
			break;

		case 492:
			database.execSQL("CREATE TABLE SUSPENDEDACTIVITYANDTASK (activityId integer, taskId integer, incompletedSectionId integer, incompletedItemGroupId integer, incompletedItemId integer)");
			break;

		case 493:
			database.execSQL("ALTER TABLE LOCATIONFIELD add column active numeric");
			database.execSQL("ALTER TABLE CUSTOMFIELD add column editable numeric");
			// SECTION is altered in many steps of this method but never created here, so every
			// such step relies on the table already being present.
			database.execSQL("ALTER TABLE SECTION add column allowDuplicateItems numeric");
			database.execSQL("ALTER TABLE SECTION add column activityFinisher numeric");
			break;

		case 496:
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column groupingDuplicateItem integer");
			database.execSQL("ALTER TABLE ITEM add column groupingDuplicateItemId integer");
			break;

		case 498:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column materialDesignInterface numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column imageLoaderThreadPoolSize integer");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column imageMemoryCacheSize integer");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column imageDownloadMode integer");
			database.execSQL("ALTER TABLE AGENT add column urlImageAgent text");
			break;

		case 500:
			// The table is written as Agent here and as AGENT elsewhere; SQLite resolves both to
			// the same table. Agents already stored read loginMode 0.
			database.execSQL("ALTER TABLE Agent add column loginMode integer default 0");
			break;

		case 501:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column viewTypeTaskOnListOrGrid integer");
			// Both view columns are added with the same names and types to SYSTEMPARAMETERS and to
			// ACTIVITYTYPE. Steps 550, 587 and 669 repeat this pairing.
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column viewTasksByListGridOrDefinedByUser integer");
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column viewTypeTaskOnListOrGrid integer");
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column viewTasksByListGridOrDefinedByUser integer");
			break;

		case 502:
			database.execSQL("ALTER TABLE MOBILEPARAMETERS add column keyboardType integer");
			database.execSQL("ALTER TABLE MOBILEPARAMETERS add column additionalSearchType integer");
			break;

		case 503:
			database.execSQL("ALTER TABLE ACTIVITYTASK add column activityTaskTemplate numeric");
			database.execSQL("ALTER TABLE ACTIVITYTASK add column activityTaskTemplateType text");
			// activitySynchronized defaults to 0, so geoposition rows stored earlier read 0. The
			// two ACTIVITYTASK template columns read NULL on old rows.
			database.execSQL("ALTER TABLE GEOPOSITIONHISTORICAL add column activitySynchronized integer default 0");
			break;

		case 504:
			database.execSQL("ALTER TABLE SECTION add column showSingleItem numeric");
			break;

		case 505:
			database.execSQL("ALTER TABLE TASK add column startDateAndTime text");
			// TaskExceededExecutionTime starts with only taskId. Step 517 adds dateAndTime and
			// timeAlreadyExceeded, and step 879 adds
			// exceededTimeHistoricalAlreadyCreatedAtLeastOneTime.
			database.execSQL("CREATE TABLE TaskExceededExecutionTime (taskId integer)");
			break;

		case 506:
			database.execSQL("ALTER TABLE FIELD add column openCameraWithScanApp numeric");
			break;

		case 507:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlToDownloadScanAPK text");
			database.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column backgroundExecution numeric default 0");
			break;

		case 508:
			database.execSQL("ALTER TABLE TASKACTIVITYTASKRELATIONSHIP add column finalized numeric");
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column structuralFunction text");
			break;

		case 510:
			// CHECKINCHECKOUTDATA stores latitude, longitude and distance as numeric, and the
			// start date and time as two separate text columns. It has no key.
			database.execSQL("CREATE TABLE CHECKINCHECKOUTDATA (taskId integer, lastLatitude numeric, lastLongitude numeric, distance numeric, startDate text, startTime text)");
			database.execSQL("ALTER TABLE EXECUTIONSTATE add column incompleteGroupingDuplicateItemId integer");
			break;

		case 512:
			database.execSQL("ALTER TABLE FIELD add column referenceSectionForSectionFieldType integer");
			// TaskExecutionHistorical names the same table that step 457 writes as
			// TASKEXECUTIONHISTORICAL, since SQLite table names are case-insensitive.
			database.execSQL("ALTER TABLE TaskExecutionHistorical add column backgroundExecution numeric");
			database.execSQL("ALTER TABLE FIELD add column structuralFunction text");
			break;

		case 513:
			// subType is added to CUSTOMFIELD by ALTER after the 483 rebuild, which is why it does
			// not appear in that CREATE TABLE.
			database.execSQL("ALTER TABLE CUSTOMFIELD add column subType text");
			database.execSQL("ALTER TABLE MOBILEPARAMETERS add column optionSearchTasks integer");
			database.execSQL("ALTER TABLE TASK add column searchableLocationAlternativeIdColumn text");
			database.execSQL("ALTER TABLE TASK add column searchableLocationDescriptionColumn text");
			database.execSQL("ALTER TABLE TASK add column searchableLocationAddressColumn text");
			database.execSQL("ALTER TABLE TASK add column searchableObservationColumn text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column runEmptyForegroundService numeric");
			break;

		case 515:
			database.execSQL("ALTER TABLE ITEM add column tags text");
			// ITEMSTAGS has only itemId and tag columns, with no key and no index, so a lookup by
			// itemId reads the whole table.
			database.execSQL("CREATE TABLE ITEMSTAGS (itemId integer, tag text)");
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column formattedListElementsWithAnswer text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column dontExecuteSimultaneousTask numeric");
			break;

		case 517:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column taskExhibitionField1 text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column taskExhibitionField2 text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column taskExhibitionField3 text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column taskExhibitionField4 text");
			database.execSQL("ALTER TABLE TaskExceededExecutionTime add column dateAndTime text");
			database.execSQL("ALTER TABLE TaskExceededExecutionTime add column timeAlreadyExceeded numeric");
			break;

		case 518:
			// ITEMMIX has had no id since 459. This adds a nullable one, so rows already present
			// read NULL, and step 558 later indexes the column.
			database.execSQL("ALTER TABLE ITEMMIX add column id integer");
			break;

		case 521:
			database.execSQL("ALTER TABLE VALIDATIONEXPRESSION add column negativeOrPositiveSentence text");
			break;

		case 524:
			database.execSQL("ALTER TABLE ACTIVITYTASK add column recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column maxRecordTimeForActivityTaskInMinutes integer");
			// PHOTOHISTORICAL gains mediaType here and fileNameWithPath at 526.
			// MEDIAHISTORICALREADYTOBESENT declares both columns when it is created at 603.
			database.execSQL("ALTER TABLE PHOTOHISTORICAL add column mediaType integer");
			break;

		case 526:
			database.execSQL("ALTER TABLE TASK add column expectedEndingDateAndTime text");
			database.execSQL("ALTER TABLE PHOTOHISTORICAL add column fileNameWithPath text");
			break;

		case 528:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column enableTriggerHistoricalsBackup numeric");
			break;

		case 529:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column convertKilometersToMiles numeric");
			// IF EXISTS lets both DROP TRIGGER statements succeed whether or not the triggers were
			// ever created on this database; a plain DROP TRIGGER would fail without them.
			database.execSQL("DROP TRIGGER IF EXISTS insert_into_activityhistoricalbackup");
			database.execSQL("DROP TRIGGER IF EXISTS insert_into_fieldhistoricalbackup");
			// ACTIVITYHISTORICALREADYTOBESENT repeats, with the same defaults, columns that
			// earlier steps added to ACTIVITYHISTORICAL: onlineActivity (429),
			// waitingForMandatorySync (430), locationDescription (469) and backgroundExecution
			// (507). Its id is a plain integer, not a key. Steps 565, 622, 754, 856, 908, 934 and
			// 963 each add a column to both tables in one case.
			database.execSQL("CREATE TABLE ACTIVITYHISTORICALREADYTOBESENT(id integer,taskId integer,activityId integer,dateAndTimeStart text,dateAndTimeFinish text,photoIdentifier text,changeStatusToReturnedFromField integer, completedSectionsIdsList text,taskUsingInternalId numeric,activityTaskDescription text,activityTaskAlternativeId text,syncCounter integer,completedItemGroupsIdsList text,onlineActivity numeric default 0,waitingForMandatorySync integer default 0,locationDescription text,backgroundExecution numeric default 0)");
			// FIELDHISTORICALREADYTOBESENT likewise carries columns that earlier steps added to
			// FIELDHISTORICAL: jsonValue (426), fieldVisible and fieldShowAtCheckData (429),
			// fieldFieldUnique (432), multimediaType (461), fieldShowAtItemsList and fieldListType
			// (484), groupingDuplicateItem (496) and formattedListElementsWithAnswer (515). Steps
			// 590, 649 and 651 add columns to both tables in one case.
			database.execSQL("CREATE TABLE FIELDHISTORICALREADYTOBESENT(id integer,activityHistoricalId integer,activityId integer,taskId integer,sectionId integer,fieldId integer,itemId integer,value text,listValue text,listIndexesValue text,lastValueSettedByValueExpressions text,mediaIdentifier text,mediaAnswer numeric,itemDescription text,itemAlternativeId text,sectionDescription text,sectionAlternativeId text,fieldDescription text,fieldFieldType text,fieldAlternativeId text,syncCounter integer,lastModificationTimestamp integer,mustSaveHistorical numeric,itemGroupId integer,jsonValue text,fieldVisible numeric,fieldShowAtCheckData numeric,fieldFieldUnique numeric,multimediaType text,fieldShowAtItemsList numeric,fieldListType text,groupingDuplicateItem integer,formattedListElementsWithAnswer text)");
			break;

		case 531:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column sendAndReceiveDataInBackground numeric");
			break;

		case 532:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column enablePushNotification numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlMapImageDefault text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlLocationDataImageDefault text");
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column exhibitionOrderSection integer");
			break;

		case 533:
			// ACTIVITYTASK is never given activityTypeId in this method, so the index created next
			// needs that column to exist already in the table.
			database.execSQL("ALTER TABLE GEOPOSITIONHISTORICAL add column precision integer");
			database.execSQL("CREATE INDEX activityTypeIdIndex ON ACTIVITYTASK (activityTypeId ASC)");
			break;

		case 534:
			database.execSQL("ALTER TABLE AGENT add column cellphoneIdd text");
			database.execSQL("ALTER TABLE AGENT add column cellphoneDdd text");
			database.execSQL("ALTER TABLE AGENT add column cellphone text");
			database.execSQL("ALTER TABLE AGENT add column idd text");
			database.execSQL("ALTER TABLE AGENT add column ddd text");
			database.execSQL("ALTER TABLE AGENT add column phone text");
			// The last AGENT column has no declared type, which SQLite allows. Such a column has
			// no type affinity and keeps each value in the storage class it was written with.
			database.execSQL("ALTER TABLE AGENT add column linkedWithFacebook");
			break;

		case 538:
			// DELETEDTASKS starts with taskId only and gains locationId at 544.
			database.execSQL("CREATE TABLE DELETEDTASKS (taskId integer)");
			break;

		case 539:
			// Keywords and table names here are in lower and mixed case. SQLite treats them the
			// same as the uppercase forms, so ActivityTask is the ACTIVITYTASK table.
			database.execSQL("alter table ActivityTask add column obstructiveActivityValidationType integer");
			database.execSQL("alter table AncestorActivityTask add column type integer");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column disableBlockActivityTaskExecutionEdit numeric");
			database.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column blockActivityTaskExecutionEdit numeric");
			break;

		case 544:
			database.execSQL("CREATE TABLE FEATURETOGGLE (featureId integer)");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlToDownloadSendSMSServiceApk text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column applicationDescription text");
			database.execSQL("ALTER TABLE MOBILEPARAMETERS add column nextLoginNeedsToBeOnline numeric default 0");
			database.execSQL("ALTER TABLE DELETEDTASKS add column locationId integer");
			break;

		case 545:
			database.execSQL("ALTER TABLE ActivityTask add column retroalimentation text");
			database.execSQL("ALTER TABLE InfoHistorical add column gpsEnabled numeric");
			database.execSQL("ALTER TABLE InfoHistorical add column networkEnabled numeric");
			break;

		case 547:
			// All three columns in this step default to 0, so SECTION, AGENT and SYSTEMPARAMETERS
			// rows present before 547 read 0 rather than NULL.
			database.execSQL("ALTER TABLE Section add column goForwardAfterCompleted numeric default 0");
			database.execSQL("ALTER TABLE Agent add column activeToWork numeric default 0");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column validateUserDisponibility numeric default 0");
			break;

		case 550:
			// viewTaskType is added with default 0 to both SYSTEMPARAMETERS and ACTIVITYTYPE, so
			// old rows in either table read 0.
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column viewTaskType numeric default 0");
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column viewTaskType numeric default 0");
			database.execSQL("ALTER TABLE AGENT add column lastDateSituation text");
			database.execSQL("ALTER TABLE AGENT add column lastHourSituation text");
			break;

		case 552:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column taskExhibitionType numeric default 0");
			database.execSQL("ALTER TABLE AGENT add column visitor numeric");
			database.execSQL("ALTER TABLE SECTION add column sectionStructuralFunction numeric");
			database.execSQL("ALTER TABLE SECTION add column sectionStructuralFunctionType text");
			database.execSQL("ALTER TABLE SECTION add column mustExecuteAutomatically numeric");
			break;

		case 553:
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column customEntityId integer");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column disableSearchTasks numeric default 0");
			break;

		case 558:
			// Both indexes cover columns added by earlier ALTER steps: ITEMMIX.id at 518 and
			// CUSTOMFIELDVALUE.centralId at 483. This step fails on a database that has not gone
			// through those steps.
			database.execSQL("CREATE INDEX itemMixIdIndex ON ITEMMIX (id ASC)");
			database.execSQL("CREATE INDEX customFieldValueCentralIdIndex ON CUSTOMFIELDVALUE (centralId ASC)");
			break;

		case 560:
			// LANGUAGE is not created in this method, so the index needs that table to exist
			// already with a key column.
			database.execSQL("CREATE INDEX keyLanguageIndex ON LANGUAGE (key ASC)");
			database.execSQL("ALTER TABLE SECTION add column itemExhibitionType numeric");
			break;

		case 565:
			database.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column requestHistoricalApproval numeric");
			database.execSQL("ALTER TABLE ACTIVITYHISTORICALREADYTOBESENT add column requestHistoricalApproval numeric");
			break;

		case 573:
			database.execSQL("ALTER TABLE ACTIVITYTASK add column showCancelMessageOnExit numeric");
			break;

		case 575:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column paymentApiUrl text");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column paymentWebUrl text");
			break;

		case 578:
			database.execSQL("ALTER TABLE SECTION add column isCanChangeExibitionType numeric");
			break;

		case 579:
			database.execSQL("ALTER TABLE MOBILEPARAMETERS add column optionSearchItems integer");
			break;

		case 580:
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column exhibitionOrder integer");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column orderByTasksForDesc numeric");
			break;

		case 584:
			// Both columns default to 1 rather than 0, so FIELD rows that existed before 584 read
			// 1 in each.
			database.execSQL("ALTER TABLE FIELD add column validateOnlyIfVisible numeric default 1");
			database.execSQL("ALTER TABLE FIELD add column hideIfWithoutContent numeric default 1");
			break;

		case 587:
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column activityTaskViewType integer");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column activityTaskViewType integer");
			// ACTIVITYLOCATIONMIX declares id as integer primary key, which makes id an alias of
			// the rowid.
			database.execSQL("CREATE TABLE ACTIVITYLOCATIONMIX (id integer primary key, activityTaskId integer, locationId integer, mixId integer)");
			database.execSQL("ALTER TABLE SECTION add column canAlternateItemsOnFieldsScreen numeric");
			break;

		case 590:
			// applyMask is integer on both historical tables, while FIELD.applyMask from 434 is
			// numeric. Both affinities store a whole number such as 1 as an integer.
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column applyMask integer");
			database.execSQL("ALTER TABLE FIELDHISTORICALREADYTOBESENT add column applyMask integer");
			break;

		case 591:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column availableSpaceInSdCard integer");
			break;

		case 593:
			database.execSQL("ALTER TABLE ACTIVITYTASK add column showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection numeric");
			break;

		case 598:
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column tasksCanBeScripted numeric");
			database.execSQL("ALTER TABLE AGENT add column loginType integer");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column webRouterUrl text");
			database.execSQL("ALTER TABLE AGENT add column lastCapturedLatitude text");
			database.execSQL("ALTER TABLE AGENT add column lastCapturedLongitude text");
			database.execSQL("ALTER TABLE AGENT add column lastDateAndTimeGeocoordinatesCapture text");
			// sizeDashTypeOfDrawField defaults to 2, so MOBILEPARAMETERS rows present before 598
			// read 2. The other seven columns in this step read NULL.
			database.execSQL("ALTER TABLE MOBILEPARAMETERS add column sizeDashTypeOfDrawField integer default 2");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column managementPanelUrl text");
			break;

		case 601:
			database.execSQL("ALTER TABLE TASK add column insideExecutionRadius numeric default 0");
			database.execSQL("ALTER TABLE TASK add column executeOnlyIfLeaveAndReenterRadius numeric default 0");
			break;

		case 603:
			database.execSQL("ALTER TABLE MOBILEPARAMETERS add column lastSyncDateAndTime text");
			// MEDIAHISTORICALREADYTOBESENT declares mediaType and fileNameWithPath, the two
			// columns that steps 524 and 526 added to PHOTOHISTORICAL. Step 897 later adds
			// noImageErrorCounter.
			database.execSQL("CREATE TABLE MEDIAHISTORICALREADYTOBESENT(id integer,taskId integer,activityId integer,activityHistoricalId integer,syncCounter integer,mediaIdentifier text,photoNumber integer,imageByFieldImage numeric,bytesSent integer,lastPackageSent integer,mediaType integer,fileNameWithPath text)");
			break;

		case 616:
			database.execSQL("ALTER TABLE CONNECTOR add column useAuthorizationCode numeric");
			database.execSQL("ALTER TABLE CONNECTOR add column authenticationData text");
			break;

		case 620:
			database.execSQL("ALTER TABLE EXECUTIONSTATE add column incompleteActivityHistoricalId integer");
			// TASKTYPE starts with centralId and description and is extended at 737, 754, 795, 856
			// and 875. TASK.taskTypeId is added in the same step.
			database.execSQL("CREATE TABLE TASKTYPE (centralId integer, description text)");
			database.execSQL("ALTER TABLE TASK add column taskTypeId integer");
			break;

		case 622:
			database.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column hasAudioByActivityTask numeric default 0");
			database.execSQL("ALTER TABLE ACTIVITYHISTORICALREADYTOBESENT add column hasAudioByActivityTask numeric default 0");
			// TASKFIELD is not created in this method. It gains columns here and at 632, 734 and
			// 759, and each of those steps needs the table to exist.
			database.execSQL("ALTER TABLE TASKFIELD add column defaultValue text");
			break;

		case 624:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column showWebRouter numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column allowsManualRouting numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column allowsGoogleRouting numeric");
			database.execSQL("ALTER TABLE SECTION add column itemsOrderType numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column documentSectionFieldMaxSize integer");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column videoSectionFieldMaxSize integer");
			break;

		case 626:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlToDownloadUMovMeLabelPrinter text");
			database.execSQL("ALTER TABLE FIELD add column shareField numeric");
			break;

		case 628:
			database.execSQL("ALTER TABLE SECTION add column finalizationSectionIcon integer");
			database.execSQL("ALTER TABLE TASKACTIVITYTASKRELATIONSHIP add column mandatoryActivityTaskOnTaskRelationship numeric");
			break;

		case 629:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column mandatorySyncOnFirstDayOperation numeric");
			break;

		case 632:
			database.execSQL("ALTER TABLE FIELD add column additionalSettings text");
			database.execSQL("ALTER TABLE TASKFIELD add column editable numeric");
			break;

		case 634:
			database.execSQL("ALTER TABLE CONNECTOR add column dataReceivedEncoding numeric");
			database.execSQL("ALTER TABLE AGENT add column streetType text");
			database.execSQL("ALTER TABLE AGENT add column street text");
			database.execSQL("ALTER TABLE AGENT add column streetNumber text");
			database.execSQL("ALTER TABLE AGENT add column neighborhood text");
			database.execSQL("ALTER TABLE AGENT add column city text");
			database.execSQL("ALTER TABLE AGENT add column addressGeocoordinate text");
			break;

		case 635:
			database.execSQL("CREATE TABLE ADDITIONALITEMINFO (id integer, locationId integer, sectionId integer, itemId integer, info text)");
			break;

		case 638:
			database.execSQL("ALTER TABLE ACTIVITYTASK add column additionalSettings text");
			break;

		case 640:
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column showCountTasksByActivityType numeric");
			break;

		case 643:
			database.execSQL("CREATE TABLE SEARCHITEMSSETTINGS (id integer, recordId text, sectionId integer, toConsult numeric, isCustomField numeric)");
			database.execSQL("ALTER TABLE MOBILEPARAMETERS add column additionalSearchTypeByItems integer");
			// TaskGPSState uses an autoincrement id. Step 823 adds
			// alertShownAndDismissedSinceLeftRadius with default 0, so rows stored before then
			// read 0.
			database.execSQL("CREATE TABLE TaskGPSState(id integer primary key autoincrement,taskId integer,ordination integer,insideExecutionRadius numeric,lastCalculatedDistanceToUser numeric,enteredRadiusNow numeric,leftRadiusNow numeric,alertShownAndDismissedSinceEnteredRadius numeric,dateAndTime text,insideExecutionRadiusAtLeastOnce numeric)");
			database.execSQL("ALTER TABLE MASTERGROUP add column alternativeId text");
			database.execSQL("ALTER TABLE ITEMGROUP add column alternativeId text");
			break;

		case 645:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column lastGecoordinatesTimeToLiveInMinutes numeric");
			break;

		case 647:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column gpsTrackingTimeInterval numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column gpsTrackingDistanceInterval numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column gpsMinimalDistanceBetweenTwoCoordinates numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column gpsMinimalCoordinatePrecision numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column gpsCaptureAccuracy numeric");
			database.execSQL("ALTER TABLE TASK add column alternativeId text");
			break;

		case 649:
			database.execSQL("ALTER TABLE GEOPOSITIONHISTORICAL add column distanceLastGeocoordinate numeric");
			database.execSQL("ALTER TABLE GEOPOSITIONHISTORICAL add column distanceLastExecution numeric");
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column calculateTraveledDistance numeric");
			database.execSQL("ALTER TABLE SECTION add column groupAndSubgroupCheckCompletionMode integer");
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column masterGroupId numeric");
			database.execSQL("ALTER TABLE FIELDHISTORICALREADYTOBESENT add column masterGroupId numeric");
			break;

		case 651:
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column sectionAllowsMultipleSameItemExecutions numeric");
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column dateTimeOnInsertOrUpdateItem integer");
			database.execSQL("ALTER TABLE FIELDHISTORICALREADYTOBESENT add column sectionAllowsMultipleSameItemExecutions numeric");
			database.execSQL("ALTER TABLE FIELDHISTORICALREADYTOBESENT add column dateTimeOnInsertOrUpdateItem integer");
			// SECTIONITEM was created at 490 without ordination, so rows stored earlier read NULL
			// in it.
			database.execSQL("ALTER TABLE SECTIONITEM add column ordination integer");
			break;

		case 658:
			database.execSQL("ALTER TABLE FIELD add column showAsEditableOnItemsList numeric");
			database.execSQL("ALTER TABLE INFOHISTORICAL add column statusGooglePlayServices text");
			break;

		case 659:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column backupPhotosInPublicDirectory numeric");
			database.execSQL("ALTER TABLE FIELD add column fontTypeLabelField text");
			database.execSQL("ALTER TABLE FIELD add column fontSizeLabelField numeric");
			database.execSQL("ALTER TABLE TASK add column locationCorporateName text");
			break;

		case 662:
			database.execSQL("ALTER TABLE FIELD add column executeExpressionsFromSectionFieldOnItemsList numeric");
			break;

		case 664:
			database.execSQL("ALTER TABLE SECTION add column additionalItemsSearchValue numeric");
			break;

		case 667:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlBaseFromHistoricals text");
			database.execSQL("ALTER TABLE FIELD add column fieldOrdinationOnGrid text");
			break;

		case 669:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column showMapOptionInTask numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column showAnaliticalQueryOptionInTask numeric");
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column showMapOptionInTask numeric");
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column showAnaliticalQueryOptionInTask numeric");
			break;

		case 674:
			// Step 674 adds eleven downloadAfterExtraction columns to SYSTEMPARAMETERS. The blank
			// lines between the statements only group them and do not change what runs.
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column downloadAfterExtractionDefaultImageTask numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column downloadAfterExtractionCustomImageTask numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column downloadAfterExtractionDefaultImageLocation numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column downloadAfterExtractionCustomImageLocation numeric");

			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column downloadAfterExtractionDefaultImageItem numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column downloadAfterExtractionCustomImageItem numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column downloadAfterExtractionCustomImageAgent numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column downloadAfterExtractionDefaultImageActivityTask numeric");

			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column downloadAfterExtractionDefaultImageSection numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column downloadAfterExtractionDefaultImageItemGroup numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column downloadAfterExtractionDefaultImageMasterGroup numeric");
			break;

		case 676:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column disableShowInitialDateWhenCreateNewTask numeric");
			break;

		case 677:
			database.execSQL("ALTER TABLE ACTIVITYTASK add column messageOfFinalizeTask text");
			break;

		case 680:
			// TASKITEM and LOCATIONITEM each key rows by an integer primary key id. They have no
			// index on taskId, locationId or itemId.
			database.execSQL("CREATE TABLE TASKITEM (id integer primary key, taskId integer, itemId integer)");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column authenticationTypes numeric");
			database.execSQL("CREATE TABLE LOCATIONITEM (id integer primary key, locationId integer, itemId integer)");
			break;

		case 682:
			database.execSQL("ALTER TABLE ITEMGROUP add column exhibitionOrder integer");
			database.execSQL("ALTER TABLE MASTERGROUP add column exhibitionOrder integer");
			break;

		case 685:
			database.execSQL("ALTER TABLE ACTIVITYTASK add column considerWorkingJourney numeric");
			database.execSQL("ALTER TABLE ACTIVITYTASK add column negativeExecution numeric");
			// WORKINGJOURNEY and WORKINGJOURNEYREADYTOBESENT are created with identical column
			// lists. Steps 703, 725, 737 and 759 each add a column to both, which keeps the two
			// definitions alike.
			database.execSQL("CREATE TABLE WORKINGJOURNEY(taskId integer,clientId integer,agentId integer,date text,dateHourFirstExecution text,dateHourLastExecution text,totalTaskTime text,totalWorkedTime text,totalNotWorkedTime text,totalTimeWithoutExecution text,totalTraveledDistance numeric,negativeExecution text,totalExecutedActivities integer)");
			database.execSQL("CREATE TABLE WORKINGJOURNEYREADYTOBESENT(taskId integer,clientId integer,agentId integer,date text,dateHourFirstExecution text,dateHourLastExecution text,totalTaskTime text,totalWorkedTime text,totalNotWorkedTime text,totalTimeWithoutExecution text,totalTraveledDistance numeric,negativeExecution text,totalExecutedActivities integer)");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column urlBusiness text");
			database.execSQL("ALTER TABLE AGENT add column jwtToken text");
			break;

		case 690:
			database.execSQL("ALTER TABLE CUSTOMFIELD add column showAsSearchCriteria numeric");
			break;

		case 691:
			database.execSQL("ALTER TABLE FIELD add column hasEditPhoto numeric");
			database.execSQL("ALTER TABLE ACTIVITYTASK add column workingJourneyControl numeric");
			// This first TIMEWORKINTERVALS layout holds five initial and final hour pairs per row.
			// Step 716 drops it and replaces it.
			database.execSQL("CREATE TABLE TIMEWORKINTERVALS(clientId integer,agentId integer,date text,initialHour1 text,finalHour1 text,initialHour2 text,finalHour2 text,initialHour3 text,finalHour3 text,initialHour4 text,finalHour4 text,initialHour5 text,finalHour5 text,mustSend numeric)");
			break;

		case 692:
			database.execSQL("ALTER TABLE FIELD add column labelOfSectionField text");
			break;

		case 695:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column onlyDoAutomaticSyncWhenAgentIsActiveToWork numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork numeric");
			break;

		case 697:
			database.execSQL("ALTER TABLE AGENT add column addressComplement text");
			database.execSQL("ALTER TABLE AGENT add column zipCode text");
			database.execSQL("ALTER TABLE AGENT add column state text");
			database.execSQL("ALTER TABLE AGENT add column country text");
			break;

		case 702:
			database.execSQL("ALTER TABLE TASKACTIVITYTASKRELATIONSHIP add column activityTaskKeepOnMobile numeric");
			break;

		case 703:
			database.execSQL("ALTER TABLE TASKACTIVITYTASKRELATIONSHIP add column id integer");
			database.execSQL("ALTER TABLE WORKINGJOURNEY add column activitiesIds text");
			database.execSQL("ALTER TABLE WORKINGJOURNEYREADYTOBESENT add column activitiesIds text");
			break;

		case 706:
			database.execSQL("ALTER TABLE ACTIVITYTASK add column sideMenu numeric");
			database.execSQL("ALTER TABLE ACTIVITYTASK add column sideMenuMandatoryAsFirstExecution numeric");
			database.execSQL("ALTER TABLE ACTIVITYTASK add column sideMenuMandatoryFirstExecutionMessage text");
			// Both composite indexes lead with customEntityId, so a filter on customEntityId alone
			// can use either of them.
			database.execSQL("CREATE INDEX customEntityEntryCustomEntityIdAndAlternativeIdIndex ON CUSTOMENTITYENTRY (customEntityId, alternativeId)");
			database.execSQL("CREATE INDEX customEntityEntryCustomEntityIdAndDescriptionIndex ON CUSTOMENTITYENTRY (customEntityId, description)");
			// ANALYZE collects statistics on CUSTOMENTITYENTRY and its indexes into sqlite_stat1.
			// The query planner reads those statistics when it chooses among the indexes just
			// created.
			database.execSQL("analyze CUSTOMENTITYENTRY");
			break;

		case 710:
			database.execSQL("ALTER TABLE GEOPOSITIONHISTORICAL add column geocoordinateValid numeric");
			break;

		case 716:
			// Recria a tabela TIMEWORKINTERVALS com a nova estrutura
			database.execSQL("drop table TIMEWORKINTERVALS");
			// The new layout stores one interval per row, with sequence, type and description,
			// instead of five fixed hour pairs. Step 724 adds traveledDistance and
			// timeWithoutExecution to this layout.
			database.execSQL("CREATE TABLE TIMEWORKINTERVALS(sequence integer,agentId integer,date text,initialHour text,finalHour text,type text,description text)");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column showAlertIconOnTaskWithSomeExecution numeric");

			break;

		case 718:
			database.execSQL("ALTER TABLE MESSAGE add column notCanReply numeric");
			break;

		case 721:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column showFirstTaskOnlyData numeric");
			break;

		case 724:
			database.execSQL("ALTER TABLE TIMEWORKINTERVALS add column traveledDistance numeric");
			database.execSQL("ALTER TABLE TIMEWORKINTERVALS add column timeWithoutExecution text");
			break;

		case 725:
			database.execSQL("ALTER TABLE WORKINGJOURNEY add column fromDuplicatedTaskWithoutCentralIdYet numeric");
			database.execSQL("ALTER TABLE WORKINGJOURNEYREADYTOBESENT add column fromDuplicatedTaskWithoutCentralIdYet numeric");
			database.execSQL("ALTER TABLE AGENT add column currentWorkingJourneyStatus numeric");
			break;

		case 728:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column gpsTrackingUsesGooglePlayService numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column gpsExecutionUsesGooglePlayService numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column gpsExecutionMinimalCoordinatePrecision numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column gpsExecutionNativeCaptureAccuracy numeric");
			database.execSQL("ALTER TABLE FIELD add column userMustWaitForGeopositionToLeaveFieldsScreen numeric");
			break;

		case 731:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column shouldDoRoutingWithRadius numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column radiusKmForRouting integer");
			// taskRoutingByRadius defaults to 1, so tasks already stored read 1, while the two
			// SYSTEMPARAMETERS routing columns read NULL.
			database.execSQL("ALTER TABLE TASK add column taskRoutingByRadius numeric default 1");
			break;

		case 733:
			database.execSQL("ALTER TABLE FIELD add column shuffleListField numeric");
			database.execSQL("ALTER TABLE FIELD add column showNoneOfPreviousOption numeric");
			break;

		case 734:
			database.execSQL("ALTER TABLE TASKFIELD add column mandatory numeric");
			break;

		case 735:
			database.execSQL("ALTER TABLE ACTIVITYTASK add column showExecutionsOnDashboard numeric");
			break;

		case 736:
			database.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column downloadedActivityHistoricalId integer");
			break;

		case 737:
			database.execSQL("ALTER TABLE TASKTYPE add column hasEarlyStart numeric");
			database.execSQL("ALTER TABLE TASKTYPE add column hasLateStart numeric");
			database.execSQL("ALTER TABLE TASKTYPE add column hasEarlyEnd numeric");
			database.execSQL("ALTER TABLE TASKTYPE add column hasLateEnd numeric");
			database.execSQL("ALTER TABLE WORKINGJOURNEY add column nonconformities text");
			database.execSQL("ALTER TABLE WORKINGJOURNEYREADYTOBESENT add column nonconformities text");
			// downloadedActivityHistoricalId reaches ACTIVITYHISTORICALREADYTOBESENT here, one
			// step after 736 added it to ACTIVITYHISTORICAL.
			database.execSQL("ALTER TABLE ACTIVITYHISTORICALREADYTOBESENT add column downloadedActivityHistoricalId integer");
			break;

		case 738:
			database.execSQL("ALTER TABLE TASK add column minutesOfToleranceBeforeEnd text");
			database.execSQL("ALTER TABLE TASK add column minutesOfToleranceAfterEnd text");
			break;

		case 740:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column routingOfFormType numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column minimalVersionSupported text");
			database.execSQL("ALTER TABLE SECTION add column enableItemIdsCacheWhenHasValidationExpressionItemsFilter numeric");
			break;

		case 741:
			database.execSQL("ALTER TABLE AGENT add column thirdPartyToken text");
			break;

		case 745:
			database.execSQL("ALTER TABLE MULTIMEDIALINKS add column mediaType text");
			break;

		case 747:
			database.execSQL("ALTER TABLE TASK add column taskToken text");
			break;

		case 749:
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column fieldDecimalSize integer");
			break;

		case 754:
			database.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column mediaHistoricalCount integer default 0");
			database.execSQL("ALTER TABLE ACTIVITYHISTORICALREADYTOBESENT add column mediaHistoricalCount integer default 0");
			database.execSQL("ALTER TABLE TASKTYPE add column alternativeId text");
			break;

		case 759:
			database.execSQL("ALTER TABLE WORKINGJOURNEY add column locationCoordinate text");
			database.execSQL("ALTER TABLE WORKINGJOURNEY add column expectedTraveledDistance numeric");
			database.execSQL("ALTER TABLE WORKINGJOURNEY add column expectedTaskTime text");
			database.execSQL("ALTER TABLE WORKINGJOURNEYREADYTOBESENT add column locationCoordinate text");
			database.execSQL("ALTER TABLE WORKINGJOURNEYREADYTOBESENT add column expectedTraveledDistance numeric");
			database.execSQL("ALTER TABLE WORKINGJOURNEYREADYTOBESENT add column expectedTaskTime text");
			database.execSQL("ALTER TABLE TASKFIELD add column showOnView numeric");
			break;

		case 769:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column updateTaskDateTimeOnRouting numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column groupingActivityTaskByActivityType numeric");
			database.execSQL("ALTER TABLE FIELD add column showCheckIconOnNotEditableMultipleList numeric");
			break;

		case 770:
			database.execSQL("ALTER TABLE AGENT add column lastExecutionDate text");
			break;

		case 774:
			// RETROALIMENTATIONROLLBACK uses an autoincrement id, so SQLite never gives a new row
			// the id of a deleted one.
			database.execSQL("CREATE TABLE RETROALIMENTATIONROLLBACK (id integer primary key autoincrement, entityType integer, recordId integer, customFieldId integer, reverseOperator text, activityHistoricalId integer, sectionId integer, itemId integer, groupingDuplicateItemId integer, sectionFieldValue text)");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column routingMachineUrl text");
			database.execSQL("ALTER TABLE SECTION add column executeItemOnSearchResultWithOnlyOneElement numeric");
			break;

		case 777:
			// TASKEXECUTIONMANAGERSTORABLE holds the current task, activity, section, group and
			// item ids as columns of a single row shape. Step 796 adds currentTaskTypeId.
			database.execSQL("CREATE TABLE TASKEXECUTIONMANAGERSTORABLE (id integer primary key autoincrement, currentTaskId integer, currentActivityTaskId integer, currentActivityHistoricalId integer, currentSectionId integer, currentMasterGroupId integer, currentItemGroupId integer, currentItemId integer, currentActivityTypeId integer, activityTaskFinalized numeric)");
			break;

		case 779:
			database.execSQL("ALTER TABLE SECTION add column showItemIcon numeric");
			break;

		case 787:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column enableLockWithRoot numeric");
			break;

		case 788:
			database.execSQL("ALTER TABLE FIELD add column financialSymbol text");
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column fieldFinancialSymbol text");
			break;

		case 789:
			database.execSQL("ALTER TABLE TASK add column searchableLocationCorporateNameColumn text");
			break;

		case 795:
			database.execSQL("ALTER TABLE TASKTYPE add column enableChat numeric");
			database.execSQL("ALTER TABLE TASK add column chatToken text");
			database.execSQL("ALTER TABLE TASK add column chatGroupChannel text");
			database.execSQL("ALTER TABLE TASK add column chatUser text");
			break;

		case 796:
			database.execSQL("ALTER TABLE TASKEXECUTIONMANAGERSTORABLE add column currentTaskTypeId integer");
			database.execSQL("ALTER TABLE TASK add column hasChatMessageNotRead numeric");
			break;

		case 813:
			// TASKEXECUTIONHISTORICALREADYTOBESENT declares activityHistoricalId and
			// backgroundExecution, the two columns that steps 457 and 512 added to
			// TASKEXECUTIONHISTORICAL.
			database.execSQL("CREATE TABLE TASKEXECUTIONHISTORICALREADYTOBESENT(id integer primary key autoincrement,taskId integer,historicalType integer,dateAndTime text,syncCounter integer,activityHistoricalId integer,backgroundExecution numeric,completed numeric)");
			break;

		case 823:
			database.execSQL("ALTER TABLE TaskGPSState add column alertShownAndDismissedSinceLeftRadius numeric default 0");
			break;

		case 825:
			database.execSQL("ALTER TABLE TASK add column checkinStartTime text");
			break;

		case 831:
			// ordinationWayTask defaults to 5, so ACTIVITYTYPE rows present before 831 read 5
			// rather than NULL.
			database.execSQL("ALTER TABLE ACTIVITYTYPE add column ordinationWayTask integer default 5");
			break;

		case 848:
			database.execSQL("ALTER TABLE FIELD add column mustGoFowardAfterBarcodeReader numeric");
			database.execSQL("ALTER TABLE FIELD add column quantityOfBarcodeChars integer");
			break;

		case 856:
			database.execSQL("ALTER TABLE TASK add column grouping text");
			// batchExecutionType, both originHistoricalId columns and tasksCanBeScripted default
			// to 0. originHistoricalId goes into ACTIVITYHISTORICAL and its ready-to-be-sent copy
			// in the same step.
			database.execSQL("ALTER TABLE ACTIVITYTASK add column batchExecutionType numeric default 0");
			database.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column originHistoricalId integer default 0");
			database.execSQL("ALTER TABLE ACTIVITYHISTORICALREADYTOBESENT add column originHistoricalId integer default 0");
			database.execSQL("ALTER TABLE TASKTYPE add column tasksCanBeScripted numeric default 0");
			break;

		case 857:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column showCounterGroupedTasks numeric");
			break;

		case 861:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column mustDenyClearUser numeric");
			break;

		case 862:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column mandatoryUpdateVersion numeric");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column newVersionUrl text");
			break;

		case 869:
			// As at 445, the column is added only when the check reports it absent. This keeps
			// SQLite from failing on a duplicate column name when FIELDHISTORICAL already has
			// exhibitionOrderField.
			if (!DataBaseManager.isColumnExists(database, "FIELDHISTORICAL", "exhibitionOrderField"))
				database.execSQL("ALTER TABLE FIELDHISTORICAL add column exhibitionOrderField integer");
			break;

		case 875:
			// The string pieces are joined into one CREATE TABLE statement before execSQL receives
			// it. The // after each piece is a Java line comment and never reaches the SQL. Each
			// row holds three start and finish pairs for one dayOfWeek.
			database.execSQL("CREATE TABLE WORKINGJOURNEYSCHEDULE(id integer,workingJourneyScheduleId integer,dayOfWeek integer," //
					+ "startTime1 text,finishTime1 text," //
					+ "startTime2 text,finishTime2 text," //
					+ "startTime3 text,finishTime3 text" //
					+ ")");
			database.execSQL("ALTER TABLE AGENT add column workingJourneyScheduleId integer");
			database.execSQL("ALTER TABLE TASKTYPE add column canCreateTask numeric");
			break;

		case 878:
			database.execSQL("ALTER TABLE TASKACTIVITYTASKRELATIONSHIP add column hasCycle numeric");

			// This table has an autoincrement id and an activityHistoricalId column. The
			// ready-to-be-sent table created next has a plain integer id and no
			// activityHistoricalId.
			database.execSQL("CREATE TABLE ACTIVITYTASKCYCLEEXECUTIONHISTORICAL(" //
					+ "id integer primary key autoincrement," //
					+ "clientId integer," //
					+ "taskId integer," //
					+ "activityId integer," //
					+ "activityHistoricalId integer" //
					+ ")");
			database.execSQL("CREATE TABLE ACTIVITYTASKCYCLEEXECUTIONHISTORICALREADYTOBESENT(" //
					+ "id integer," //
					+ "clientId integer," //
					+ "taskId integer," //
					+ "activityId integer" //
					+ ")");
			break;

		case 879:
			database.execSQL("ALTER TABLE TaskExceededExecutionTime add column exceededTimeHistoricalAlreadyCreatedAtLeastOneTime numeric");
			break;

		case 889:
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column dataFromManagementPanelDownload numeric");
			break;

		case 897:
			database.execSQL("ALTER TABLE MEDIAHISTORICALREADYTOBESENT add column noImageErrorCounter integer");
			database.execSQL("ALTER TABLE AGENT add column denyOfflineLoginOutOfWorkingJourneySchedule numeric");
			break;

		case 906:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column maxNumberOfActivityHistoricalForTaskExecution integer");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column sendBackgroundDataDefaultInterval integer");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column sendBackgroundDataIntervalAfterFirstSyncCommunicationError integer");
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column sendBackgroundDataIntervalAfterSecondSyncCommunicationError integer");
			break;

		case 908:
			database.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column activityTaskHasFinalized numeric default 0");
			database.execSQL("ALTER TABLE ACTIVITYHISTORICALREADYTOBESENT add column activityTaskHasFinalized numeric default 0");
			break;

		case 912:
			// The index lists entityId before entityType, so it also serves filters on entityId
			// alone, alongside the single-column indexes from 454.
			database.execSQL("CREATE INDEX entityIdCustomFieldValueIndex ON CUSTOMFIELDVALUE (entityId ASC, entityType ASC)");
			break;
		case 923:
			database.execSQL("ALTER TABLE TASK add column searchableAlternativeIdColumn text");
			break;
		case 931:
			database.execSQL("ALTER TABLE TASK add column mustAutomaticStart numeric default 0");
			break;
		case 934:
			database.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column activitiesTaskIdsHiddenByValidationExpressionList text");
			database.execSQL("ALTER TABLE ACTIVITYHISTORICALREADYTOBESENT add column activitiesTaskIdsHiddenByValidationExpressionList text");
			break;
		case 935:
			database.execSQL("ALTER TABLE FIELD add column mustDownloadContentAfterSync numeric");
			break;
		case 937:
			database.execSQL("ALTER TABLE AGENT add column tokenExpiresAt text");
			break;
		case 943:
			database.execSQL("ALTER TABLE FIELD add column jsonBodyRequest text");
			database.execSQL("ALTER TABLE FIELD add column jsonResponseReaderRules text");
			break;
		case 948:
			// GEOCOORDINATECAPTUREPOLICY gets centralId beside the local autoincrement id it has
			// had since 475.
			database.execSQL("ALTER TABLE GEOCOORDINATECAPTUREPOLICY add column centralId integer");
			break;

		case 960:
			database.execSQL("ALTER TABLE CUSTOMTHEME add column primaryColorUpdatedFromWhiteToDefaultSystemGray numeric");
			break;

		case 963:
			database.execSQL("ALTER TABLE ACTIVITYHISTORICAL add column activityTaskExecutionType numeric");
			database.execSQL("ALTER TABLE ACTIVITYHISTORICALREADYTOBESENT add column activityTaskExecutionType numeric");
			database.execSQL("ALTER TABLE VALUEEXPRESSION add column mustExecuteExpressionOnHistoricFromManagementPanel numeric");
			break;
		case 965:
			database.execSQL("ALTER TABLE FIELDHISTORICAL add column qrCodeImageType numeric");
			break;
		case 979:
			database.execSQL("ALTER TABLE AGENT add column conversationToken text");
			break;

		case 987:
			// CUSTOMENTITY is not created in this method, so it must already exist for this ALTER
			// to succeed.
			database.execSQL("ALTER TABLE CUSTOMENTITY add column alternativeId text");
			break;

		case 988:
			database.execSQL("ALTER TABLE FIELD add column mustReloadValueExpressionsAtOthersFieldHistoricalOnChangeValue numeric");
			database.execSQL("ALTER TABLE FIELD add column mustExecuteValueExpressionsAtFieldHistoricalWhenAnotherFieldWasChanged numeric");
			break;
		case 992:
			// The trailing semicolon ends the single statement, and SQLite accepts it. The index
			// leads with externalValue, added at 483, followed by entityId, customFieldId and
			// entityType.
			database.execSQL("CREATE INDEX customFieldValueExternalValueEntityIdCustomFieldIEntityTypedIndex ON CUSTOMFIELDVALUE (externalValue ASC, entityId ASC, customFieldId ASC, entityType ASC);");
			break;
		case 998:
			// timeZoneId here and timeZoneGMT at 1000 are separate text columns on
			// SYSTEMPARAMETERS.
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column timeZoneId text");
			break;
		case 1000:
			database.execSQL("ALTER TABLE SYSTEMPARAMETERS add column timeZoneGMT text");
			break;
		case 1002:
			database.execSQL("ALTER TABLE TASK add column taskTypeDescription text");
			break;
		case 1027:
			// The lowercase fieldhistorical names the FIELDHISTORICAL table.
			// dateTimeOnInsertOrUpdateItem, the last indexed column, was added at 651.
			database.execSQL("CREATE INDEX dateTimeOnInsertOrUpdateItemFixIndex ON fieldhistorical(activityHistoricalId, sectionId, itemId, dateTimeOnInsertOrUpdateItem)");
			break;
		case 1031:
			// This column, and recordIdUpdatedByTaskIdChangeExtractor at 1042, default to 0, so
			// CUSTOMFIELDVALUE rows present before each step read 0.
			database.execSQL("ALTER TABLE CUSTOMFIELDVALUE add column feedbackByMobile numeric default 0");
			break;
		case 1042:
			database.execSQL("ALTER TABLE CUSTOMFIELDVALUE add column recordIdUpdatedByTaskIdChangeExtractor numeric default 0");
			break;
		}
	}
}
