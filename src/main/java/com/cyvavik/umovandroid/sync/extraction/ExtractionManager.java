/*
 * Turns the text packages sent by the server into stored data. extractData loads the stored
 * packages, and extractPackagesData runs each one through parse, which splits the text into blocks
 * of records of fields. Three keys are handled inline: the package count goes into the SyncResult,
 * the last-package marker is skipped, and system parameters are written through
 * SystemParametersService. Every other known key gets an EntityExtractor from createExtractor,
 * which is kept in a map for the whole run so it is begun once, fed records from any package, and
 * ended once at the end. extractDataOnlineQuery uses the same parser for online query answers and
 * returns a failure inside its result instead of throwing it.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.SyncPackage;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;
import com.cyvavik.umovandroid.model.onlinequery.FormOnlineQuery;
import com.cyvavik.umovandroid.model.onlinequery.ListItemOnlineQuery;
import com.cyvavik.umovandroid.model.onlinequery.ResultTypeOnlineQuery;
import com.cyvavik.umovandroid.service.SyncPackageService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the packages that the server sent and hands each record to the EntityExtractor of its
 * entity. A package is a list of entity blocks "KEY=record^record^*", a record is a list of
 * fields "f1|f2|f3"; a backslash makes the next character plain text ("\|" is a '|' inside a
 * field). Each extractor is begun when its key first appears and ended after the last package,
 * so an entity may continue in a later package. Blocks of an unknown key are skipped.
 */
public class ExtractionManager {

    /**
     * Keys are compared exactly against the text that parse trims from before '='. In
     * extractPackagesData, a key with no case in createExtractor is skipped. In
     * extractDataOnlineQuery, the records of any block other than the two online query keys are
     * walked but used for nothing.
     */
    public static final String KEY_SYNC_RESULT = "RESULTADO";
    public static final String KEY_DEVICE_CHANGED_STATUS = "STATUSDISPOSITIVO";
    /**
     * Read by extractPackagesCount, one int per record; when there are several records the last
     * one wins.
     */
    public static final String KEY_PACKAGES_COUNT = "PACOTES";
    /**
     * The servers the app talks to, one record: url 1, port 1, complement 1, the same for servers
     * 2 and 3, servlet url, servlet port, servlet complement, geoposition url, logo 1 url, logo 2
     * url, business url, web router url, management panel url, connection timeout (ms), data
     * compression (1 or 0), then (read in extractSystemParameters) verbas .. send interval, can
     * create location, can create task, task exhibition fields 1 to 4, then the settings of the
     * task list, new tasks, side menu, login checks, GPS, media and payment, location editing and
     * the label printer download url, in that order.
     */
    public static final String KEY_SYSTEM_PARAMETERS = "PARAMETROSSISTEMA";
    /** The logged agent: central id, central client id, name, email. */
    public static final String KEY_AGENT = "AGENTE";
    public static final String KEY_TASK_TYPE = "TIPOTAREFA";
    /**
     * Activity types: id, description, removed (1 or 0), show task list, icon url, task exhibition
     * fields 1 to 4, show header data of location and task, list or grid view type, structural
     * function, task view type, exhibition order, activity task view type, tasks can be scripted,
     * show task count, calculate traveled distance, show map option, show query option, task order.
     */
    public static final String KEY_ACTIVITY_TYPE = "TIPOATIVIDADE";
    public static final String KEY_LOCATION_TYPE = "TIPOLOCAL";
    public static final String KEY_LOCATION = "LOCAL";
    public static final String KEY_LOCATION_FIELD = "CAMPOLOCAL";
    public static final String KEY_CUSTOM_FIELD = "CAMPOPERSONALIZADO";
    public static final String KEY_CUSTOM_FIELD_VALUE = "VALORCAMPOPERSONALIZADO";
    public static final String KEY_CUSTOM_ENTITY = "ENTIDADEPERSONALIZADA";
    public static final String KEY_CUSTOM_ENTITY_ENTRY = "REGISTROENTIDADEPERSONALIZADA";
    public static final String KEY_MASTER_GROUP = "GRUPOMESTRE";
    public static final String KEY_ITEM_GROUP = "GRUPOITEM";
    public static final String KEY_ITEM = "ITEM";
    public static final String KEY_ITEM_MIX = "MIXITEM";
    public static final String KEY_ADDITIONAL_ITEM_INFO = "INFOADICIONALITEM";
    public static final String KEY_LOCATION_ITEM = "ITEMLOCAL";
    public static final String KEY_ACTIVITY_TASK = "ATIVIDADE";
    public static final String KEY_ACTIVITY_LOCATION_MIX = "MIXATIVIDADELOCAL";
    /** The activities enabled for the agent: activity id, description, removed (1 or 0). */
    public static final String KEY_ENABLED_ACTIVITY = "ATIVIDADEHABILITADA";
    public static final String KEY_SECTION = "SECAO";
    public static final String KEY_FIELD = "CAMPO";
    public static final String KEY_VALUE_EXPRESSION = "EXPRESSAOVALOR";
    public static final String KEY_VALIDATION_EXPRESSION = "EXPRESSAOVALIDACAO";
    public static final String KEY_SECTION_ITEM = "ITEMSECAO";
    public static final String KEY_SECTION_ITEM_GROUP = "GRUPOITEMSECAO";
    public static final String KEY_TASK = "TAREFA";
    public static final String KEY_TASK_ITEM = "ITEMTAREFA";
    /** The task's own fields: field id, default value, editable, mandatory, show on view (1 or 0). */
    public static final String KEY_TASK_FIELD = "CAMPOTAREFA";
    /** The activities of a task: id, task id, activity id, mandatory, keep on mobile, has cycle. */
    public static final String KEY_TASK_ACTIVITY_TASK = "ATIVIDADETAREFA";
    /**
     * Answer of a new-task location search (stat 20), one record per location found: location id,
     * description, address, details, observation. An empty block is an answer with none.
     */
    public static final String KEY_LOCATION_QUERY_RESULT = "RESULTADOCONSULTALOCAL";
    public static final String KEY_MESSAGE = "MENSAGEM";
    public static final String KEY_GUIDE = "GUIA";
    public static final String KEY_DASHBOARD = "PAINEL";
    public static final String KEY_CUSTOM_THEME = "TEMA";
    /**
     * Its extractor is the only one that createExtractor gives this manager, next to the context.
     */
    public static final String KEY_GEO_COORDINATE_CAPTURE_POLICY = "POLITICACAPTURAGPS";
    public static final String KEY_CONNECTOR = "CONECTOR";
    public static final String KEY_ECA_EVENT = "EVENTOPLATAFORMA";
    public static final String KEY_ACTION = "ACAO";
    /** The feature toggles switched on: feature id, removed (1 or 0). */
    public static final String KEY_FEATURE_TOGGLE = "FUNCIONALIDADE";
    /**
     * Ends the last package of a complete answer, "ULTIMOPACOTE=1^|^*" (SyncPackageService looks
     * for its "=1^|"); it carries no data.
     */
    public static final String KEY_LAST_PACKAGE = "ULTIMOPACOTE";
    /** Online query answered as a form: one record, its text. */
    public static final String KEY_ONLINE_QUERY_FORM = "CONSULTAONLINEFORMULARIO";
    /**
     * Online query answered as a list, one record per line: internal id, description, task
     * internal id, activity task internal id, task token, sync entity id, url to get and share.
     */
    public static final String KEY_ONLINE_QUERY_LIST = "CONSULTAONLINELISTA";

    /**
     * Handed to every extractor that takes a context, and to the SystemParametersService built for
     * each system parameters block.
     */
    private final Context context;
    /**
     * When true, extractPackagesData tells the listener nothing, even when its caller asks for
     * progress.
     */
    private final boolean fromOnlySendBackgroundDataRequest;
    /**
     * Starts false and changes only through its setter; no extraction method in this class clears
     * it between runs.
     */
    private boolean geoCoordinateCapturePolicyRecordsReceived;

    public ExtractionManager(Context context, boolean isFromOnlySendBackgroundDataRequest) {
        this.context = context;
        this.fromOnlySendBackgroundDataRequest = isFromOnlySendBackgroundDataRequest;
    }

    /**
     * Extracts every stored package, in the order they were received.
     */
    public void extractData(SyncPackageService syncPackageService, SyncResult syncResult, ExtractionListener extractionListener) {
        // The query result can be null; it is replaced by an empty list, so a run with no packages
        // begins and ends no extractor.
        List<SyncPackage> packages = syncPackageService.retrieveAll().getQueryResult();
        // Progress is asked for here; the constructor flag can still turn it off.
        extractPackagesData(packages == null ? Collections.<SyncPackage>emptyList() : packages, syncResult, true, extractionListener);
    }

    /**
     * Extracts data received in memory (a send-only background request answers with its result
     * only).
     */
    public void extractSinglePackage(String data, SyncResult syncResult) {
        // Wrapping the text in a SyncPackage lets it go through the same loop as stored packages.
        // With no listener and notifyProgress false, nothing is told.
        SyncPackage syncPackage = new SyncPackage();
        syncPackage.setData(data);
        extractPackagesData(Collections.singletonList(syncPackage), syncResult, false, null);
    }

    /**
     * @param notifyProgress tell the listener as each package begins
     */
    public void extractPackagesData(List<SyncPackage> packages, SyncResult syncResult, boolean notifyProgress,
                                    ExtractionListener extractionListener) {
        // A LinkedHashMap keeps keys in the order they first appear. onExtractEnd then runs in
        // that order: if TAREFA is met before ITEMTAREFA, the task extractor ends first.
        Map<String, EntityExtractor> begun = new LinkedHashMap<>();
        // Running record index per key across packages. For example, with 3 TAREFA records in
        // package 1 (indexes 0 to 2), a failure on the second TAREFA record of package 2 is
        // reported as index 4.
        Map<String, Integer> recordCounts = new LinkedHashMap<>();
        // Raised before each notification, so the listener hears 1 for the first package, as its
        // contract says.
        int index = 0;
        for (SyncPackage syncPackage : packages) {
            index++;
            // Told before the package is parsed, so the listener sees the index even if this
            // package then fails.
            if (notifyProgress && extractionListener != null && !fromOnlySendBackgroundDataRequest) {
                extractionListener.onBeginExtractPackage(index);
            }
            // A package with null data parses to no blocks and adds nothing.
            for (EntityBlock block : parse(syncPackage.getData())) {
                // Handled every time the key appears; no extractor is begun or ended for it.
                if (KEY_PACKAGES_COUNT.equals(block.key)) {
                    extractPackagesCount(block, syncResult);
                    continue;
                }
                if (KEY_LAST_PACKAGE.equals(block.key)) {
                    continue;
                }
                // Written record by record as soon as it is read; it gets neither an extractor nor
                // an entry in recordCounts.
                if (KEY_SYSTEM_PARAMETERS.equals(block.key)) {
                    extractSystemParameters(block);
                    continue;
                }
                // Extractors are made lazily, on the first block of their key in the whole run,
                // not once per package.
                EntityExtractor extractor = begun.get(block.key);
                if (extractor == null) {
                    extractor = createExtractor(block.key, syncResult);
                    // An unknown key is not remembered, so createExtractor is tried again for each
                    // later block with that key, and again returns null.
                    if (extractor == null) {
                        continue;
                    }
                    // onExtractBegin runs once, before the extractor's first record and before the
                    // extractor is stored.
                    extractor.onExtractBegin();
                    begun.put(block.key, extractor);
                }
                // Resumes from where the same key stopped in an earlier block or package; a key
                // met for the first time starts at 0.
                int recordIndex = recordCounts.containsKey(block.key) ? recordCounts.get(block.key) : 0;
                for (List<String> fields : block.records) {
                    try {
                        // RecordData wraps the field list in order; the extractor reads the fields
                        // one after another.
                        extractor.extractRecord(new RecordData(fields));
                    } catch (EntityExtractorException e) {
                        // The exception gets the block key and the record's running index before
                        // it is rethrown. The whole run stops here: no later record is read, and
                        // onExtractEnd runs for no extractor.
                        e.setEntityName(block.key);
                        e.setRegisterIndex(recordIndex);
                        throw e;
                    }
                    recordIndex++;
                }
                // Saved after the block so the next block of this key continues the count.
                recordCounts.put(block.key, recordIndex);
            }
        }
        // Runs only when every package was read without an exception.
        for (EntityExtractor extractor : begun.values()) {
            extractor.onExtractEnd();
        }
    }

    /**
     * Answer of an online query (stat 10). A record that breaks the protocol is kept in the result
     * as its EntityExtractorException.
     */
    public ResultTypeOnlineQuery extractDataOnlineQuery(String receivedData) {
        // The item list is attached before parsing, so an answer with no list records still
        // returns an empty list. The query type is set only when a form or list record is read.
        ResultTypeOnlineQuery result = new ResultTypeOnlineQuery();
        List<ListItemOnlineQuery> items = new ArrayList<>();
        result.setItems(items);
        try {
            // A null answer parses to no blocks and returns the empty result.
            for (EntityBlock block : parse(receivedData)) {
                // Unlike extractPackagesData, the index starts again at 0 for every block.
                int recordIndex = 0;
                for (List<String> fields : block.records) {
                    RecordData record = new RecordData(fields);
                    try {
                        if (KEY_ONLINE_QUERY_FORM.equals(block.key)) {
                            FormOnlineQuery form = new FormOnlineQuery();
                            // Only the first field is read, and each '#' becomes a line break:
                            // "a#b" becomes "a" and "b" on two lines. A later form record replaces
                            // the earlier form.
                            form.setData(record.getNextString().replace('#', '\n'));
                            result.setFormOnlineQuery(form);
                            result.setTypeOnlineQuery(1);
                        } else if (KEY_ONLINE_QUERY_LIST.equals(block.key)) {
                            // The seven fields are read in the order given in the
                            // KEY_ONLINE_QUERY_LIST comment; reordering these calls shifts every
                            // later field.
                            ListItemOnlineQuery item = new ListItemOnlineQuery();
                            item.setInternalId(record.getNextString());
                            item.setDescription(record.getNextString());
                            item.setTaskInternalId(record.getNextString());
                            item.setActivityTaskInternalId(record.getNextString());
                            item.setTaskToken(record.getNextString());
                            item.setSyncEntityId(record.getNextString());
                            item.setUrlForGetAndShareData(record.getNextString());
                            items.add(item);
                            // Set on each list record. If form and list blocks both appear, the
                            // type comes from whichever record was read last.
                            result.setTypeOnlineQuery(0);
                        }
                    } catch (EntityExtractorException e) {
                        // The exception is annotated and rethrown to the outer catch, which stops
                        // all parsing. Items added before the failure stay in the list.
                        e.setEntityName(block.key);
                        e.setRegisterIndex(recordIndex);
                        throw e;
                    }
                    recordIndex++;
                }
            }
        } catch (EntityExtractorException e) {
            // The caller has to check this field, since no exception leaves this method.
            result.setEntityExtractorException(e);
        }
        return result;
    }

    public boolean isGeoCoordinateCapturePolicyRecordsReceived() {
        return geoCoordinateCapturePolicyRecordsReceived;
    }

    /**
     * Public; the policy extractor made in createExtractor is given this manager.
     */
    public void setGeoCoordinateCapturePolicyRecordsReceived(boolean received) {
        this.geoCoordinateCapturePolicyRecordsReceived = received;
    }

    /**
     * Each record sets the count again, so the last record's first field is the value kept. A
     * failure is tagged with the key but no record index.
     */
    private void extractPackagesCount(EntityBlock block, SyncResult syncResult) {
        for (List<String> fields : block.records) {
            try {
                syncResult.setPackagesCount(new RecordData(fields).getNextInt());
            } catch (EntityExtractorException e) {
                e.setEntityName(block.key);
                throw e;
            }
        }
    }

    /**
     * Each record fetches the stored parameters, overwrites them in a fixed field order, and hands
     * them to afterExtraction. Reads are positional, so a field added or removed in the middle of
     * this list shifts every read after it.
     */
    private void extractSystemParameters(EntityBlock block) {
        SystemParametersService systemParametersService = new SystemParametersService(context);
        int recordIndex = 0;
        for (List<String> fields : block.records) {
            RecordData record = new RecordData(fields);
            // Fetched again for each record, so a second record starts from what the service gives
            // at that point.
            SystemParameters systemParameters = systemParametersService.getSystemParameters();
            try {
                systemParameters.setUrl1(record.getNextString());
                systemParameters.setPort1(record.getNextInt());
                systemParameters.setComplement1(record.getNextString());
                systemParameters.setUrl2(record.getNextString());
                systemParameters.setPort2(record.getNextInt());
                systemParameters.setComplement2(record.getNextString());
                systemParameters.setUrl3(record.getNextString());
                systemParameters.setPort3(record.getNextInt());
                systemParameters.setComplement3(record.getNextString());
                systemParameters.setUrlServlet(record.getNextString());
                systemParameters.setServletPort(record.getNextInt());
                systemParameters.setServletComplement(record.getNextString());
                systemParameters.setUrlGeoPosition(record.getNextString());
                String urlLogo1 = record.getNextString();
                String urlLogo2 = record.getNextString();
                // compares the new logo urls with the stored ones before they are replaced
                systemParametersService.onImageUrlChanges(urlLogo1, urlLogo2);
                systemParameters.setUrlLogo1(urlLogo1);
                systemParameters.setUrlLogo2(urlLogo2);
                systemParameters.setUrlBusiness(record.getNextString());
                systemParameters.setWebRouterUrl(record.getNextString());
                systemParameters.setManagementPanelUrl(record.getNextString());
                systemParameters.setTimeTimeOutConnection(record.getNextInt());
                systemParameters.setDataCompressionEnable(record.getNextBooleanAs1Or0());
                // offline logins left: LoginService reads them from SyncCounterAndVerbasService
                long verbas = record.getNextLong();
                // SystemParameters gets an int copy while the counter service keeps the long. A
                // value above Integer.MAX_VALUE wraps in the int copy: 2147483648 becomes
                // -2147483648.
                systemParameters.setVerbas((int) verbas);
                SyncCounterAndVerbasService.getInstance().setVerbas(verbas);
                systemParameters.setLimitListTasks(record.getNextInt());
                systemParameters.setLimitListItems(record.getNextInt());
                systemParameters.setLocale(record.getNextString());
                systemParameters.setShowRoutesButton(record.getNextBooleanAs1Or0());
                systemParameters.setShowPendingHistoricalsToDelete(record.getNextBooleanAs1Or0());
                systemParameters.setUrlBaseFromHistoricals(record.getNextString());
                // minutes between background receives (0: no background sync) and seconds between sends
                systemParameters.setAutomaticSyncPeriod(record.getNextInt());
                systemParameters.setSendBackgroundDataDefaultInterval(record.getNextInt());
                // what the agent may create from the task list menu, then the four lines of a task card (operands, "$T{description}")
                systemParameters.setCanCreateLocation(record.getNextBooleanAs1Or0());
                systemParameters.setCanCreateTask(record.getNextBooleanAs1Or0());
                systemParameters.setTaskExhibitionField1(record.getNextString());
                systemParameters.setTaskExhibitionField2(record.getNextString());
                systemParameters.setTaskExhibitionField3(record.getNextString());
                systemParameters.setTaskExhibitionField4(record.getNextString());
                // the task list: order (0: none), exhibition, grouping, tabs, card type, search, what a task card and its execution show
                systemParameters.setOrdinationWayTask(record.getNextInt());
                systemParameters.setExhibitionWayTask(record.getNextInt());
                systemParameters.setOrderByTasksForDesc(record.getNextBooleanAs1Or0());
                systemParameters.setGroupsTasksByActivityType(record.getNextBooleanAs1Or0());
                systemParameters.setGroupingActivityTaskByActivityType(record.getNextBooleanAs1Or0());
                // The raw int is turned into the enum through its identifier lookup; the same
                // holds for the task view type on the next line.
                systemParameters.setTaskExhibitionType(TasksExhibitionType.parseByIdentifier(record.getNextInt()));
                systemParameters.setViewTaskTypeLR(TaskViewType.parseByIdentifier(record.getNextInt()));
                systemParameters.setSearchTasksMode(record.getNextInt());
                systemParameters.setBarcodeScannerModeTaskSearch(record.getNextInt());
                systemParameters.setShowCounterGroupedTasks(record.getNextBooleanAs1Or0());
                systemParameters.setShowFirstTaskOnlyData(record.getNextBooleanAs1Or0());
                systemParameters.setShowAlertForNewTasks(record.getNextBooleanAs1Or0());
                systemParameters.setShowAlertIconOnTaskWithSomeExecution(record.getNextBooleanAs1Or0());
                systemParameters.setMustExecuteTaskByPriority(record.getNextBooleanAs1Or0());
                systemParameters.setDontExecuteSimultaneousTask(record.getNextBooleanAs1Or0());
                systemParameters.setShowHeaderDataLocationAndTask(record.getNextBooleanAs1Or0());
                systemParameters.setShowMapOptionInTask(record.getNextBooleanAs1Or0());
                systemParameters.setShowAnaliticalQueryOptionInTask(record.getNextBooleanAs1Or0());
                systemParameters.setSyncModeTaskBeginHistorical(record.getNextInt());
                systemParameters.setMaxNumberOfActivityHistoricalForTaskExecution(record.getNextInt());
                systemParameters.setLoadItensBatchSize(record.getNextInt());
                // Read as a long, like the verbas count, unlike the other ids in this record.
                systemParameters.setDefaultItemId(record.getNextLong());
                // new tasks: where their activities come from, their dates
                systemParameters.setActivitiesSourceForNewTasks(record.getNextInt());
                systemParameters.setShowEndDateInCreateTask(record.getNextBooleanAs1Or0());
                systemParameters.setDisableShowInitialDateWhenCreateNewTask(record.getNextBooleanAs1Or0());
                // side menu: queries, dashboards, web router and its routing
                systemParameters.setShowQueriesButton(record.getNextBooleanAs1Or0());
                systemParameters.setShowFilterPeopleAnaliticalQuery(record.getNextBooleanAs1Or0());
                systemParameters.setShowDashboards(record.getNextBooleanAs1Or0());
                systemParameters.setShowWebRouter(record.getNextBooleanAs1Or0());
                systemParameters.setAllowsManualRouting(record.getNextBooleanAs1Or0());
                systemParameters.setAllowsGoogleRouting(record.getNextBooleanAs1Or0());
                systemParameters.setRoutingMachineUrl(record.getNextString());
                systemParameters.setShouldDoRoutingWithRadius(record.getNextBooleanAs1Or0());
                systemParameters.setRadiusKmForRouting(record.getNextInt());
                systemParameters.setRoutingFormTypeIsUntilCurrentDate(record.getNextBooleanAs1Or0());
                systemParameters.setConvertKilometersToMiles(record.getNextBooleanAs1Or0());
                // login and device checks: authentication type, password change ("1"), version gate, clock, journey
                systemParameters.setAuthenticationTypes(record.getNextInt());
                // Kept as text; the KEY comment above reads "1" as a password change.
                systemParameters.setChangePassword(record.getNextString());
                systemParameters.setMinimalVersion(record.getNextString());
                systemParameters.setMandatoryUpdateVersion(record.getNextBooleanAs1Or0());
                systemParameters.setNewVersionUrl(record.getNextString());
                systemParameters.setMandatorySyncOnFirstDayOperation(record.getNextBooleanAs1Or0());
                systemParameters.setMustDenyClearUser(record.getNextBooleanAs1Or0());
                systemParameters.setEnableLockWithRoot(record.getNextBooleanAs1Or0());
                systemParameters.setAutomaticDateTimeSettings(record.getNextBooleanAs1Or0());
                systemParameters.setTimeZoneId(record.getNextString());
                systemParameters.setTimeZoneGMT(record.getNextString());
                systemParameters.setValidateUserDisponibility(record.getNextBooleanAs1Or0());
                systemParameters.setOnlyDoAutomaticSyncWhenAgentIsActiveToWork(record.getNextBooleanAs1Or0());
                systemParameters.setEnablePushNotification(record.getNextBooleanAs1Or0());
                systemParameters.setApplicationDescription(record.getNextString());
                // GPS tracking (seconds between captures, 0: none) and the positions of an execution
                systemParameters.setGpsTrackingTimeInterval(record.getNextInt());
                systemParameters.setGpsTrackingDistanceInterval(record.getNextInt());
                systemParameters.setGpsTrackingMinimalDistanceBetweenTwoCoordinates(record.getNextInt());
                systemParameters.setGpsTrackingMinimalCoordinatePrecision(record.getNextInt());
                systemParameters.setGpsTrackingCaptureAccuracy(record.getNextInt());
                systemParameters.setOnlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork(record.getNextBooleanAs1Or0());
                systemParameters.setGpsExecutionUsesGooglePlayService(record.getNextBooleanAs1Or0());
                systemParameters.setGpsExecutionMinimalCoordinatePrecision(record.getNextInt());
                systemParameters.setGpsExecutionCaptureAccuracy(record.getNextInt());
                systemParameters.setLastGeoCoordinatesTimeToLiveInMinutes(record.getNextInt());
                // media: sizes, quality, audio record time (minutes), storage, image cache, default images and their downloads
                systemParameters.setMediaPartMaxSize(record.getNextInt());
                systemParameters.setPhotoSectionFieldMaxSize(record.getNextInt());
                systemParameters.setVideoSectionFieldMaxSize(record.getNextInt());
                systemParameters.setDocumentSectionFieldMaxSize(record.getNextInt());
                systemParameters.setImageQuality(record.getNextInt());
                systemParameters.setMaxRecordTimeForActivityTaskInMinutes(record.getNextInt());
                systemParameters.setBackupPhotosInPublicDirectory(record.getNextBooleanAs1Or0());
                systemParameters.setMaxPercentageExternalStorageUsage(record.getNextInt());
                systemParameters.setImageLoaderThreadPoolSize(record.getNextInt());
                systemParameters.setImageMemoryCacheSize(record.getNextInt());
                systemParameters.setUsesSmallSizeForIconDownloads(record.getNextBooleanAs1Or0());
                systemParameters.setUrlEmptyMedia(record.getNextString());
                systemParameters.setUrlItemImageDefault(record.getNextString());
                systemParameters.setUrlSubgroupImageDefault(record.getNextString());
                systemParameters.setUrlMasterGroupImageDefault(record.getNextString());
                systemParameters.setUrlLocationImageDefault(record.getNextString());
                systemParameters.setUrlActivityImageDefault(record.getNextString());
                systemParameters.setUrlSectionImageDefault(record.getNextString());
                systemParameters.setUrlActivityTypeImageDefault(record.getNextString());
                systemParameters.setDownloadAfterExtractionDefaultImageTask(record.getNextBooleanAs1Or0());
                systemParameters.setDownloadAfterExtractionCustomImageTask(record.getNextBooleanAs1Or0());
                systemParameters.setDownloadAfterExtractionDefaultImageLocation(record.getNextBooleanAs1Or0());
                systemParameters.setDownloadAfterExtractionCustomImageLocation(record.getNextBooleanAs1Or0());
                systemParameters.setDownloadAfterExtractionDefaultImageItem(record.getNextBooleanAs1Or0());
                systemParameters.setDownloadAfterExtractionCustomImageItem(record.getNextBooleanAs1Or0());
                systemParameters.setDownloadAfterExtractionCustomImageAgent(record.getNextBooleanAs1Or0());
                systemParameters.setDownloadAfterExtractionDefaultImageActivityTask(record.getNextBooleanAs1Or0());
                systemParameters.setDownloadAfterExtractionDefaultImageSection(record.getNextBooleanAs1Or0());
                systemParameters.setDownloadAfterExtractionDefaultImageItemGroup(record.getNextBooleanAs1Or0());
                systemParameters.setDownloadAfterExtractionDefaultImageMasterGroup(record.getNextBooleanAs1Or0());
                // helper apps to download, background send intervals after communication errors (seconds), payment urls
                systemParameters.setUrlToDownloadBarcodeScannerAPK(record.getNextString());
                systemParameters.setUrlToDownloadScanAPK(record.getNextString());
                systemParameters.setUrlToDownloadSendSMSServiceApk(record.getNextString());
                systemParameters.setUrlToDownloadUmovPrinterApk(record.getNextString());
                systemParameters.setSendBackgroundDataIntervalAfterFirstSyncCommunicationError(record.getNextInt());
                systemParameters.setSendBackgroundDataIntervalAfterSecondSyncCommunicationError(record.getNextInt());
                systemParameters.setPaymentApiUrl(record.getNextString());
                systemParameters.setPaymentWebUrl(record.getNextString());
                systemParameters.setCanEditLocation(record.getNextBooleanAs1Or0());
                systemParameters.setUrlToDownloadUMovMeLabelPrinter(record.getNextString());
            } catch (EntityExtractorException e) {
                // On failure, afterExtraction is skipped for this record and for every later one,
                // since the exception leaves the loop.
                e.setEntityName(block.key);
                e.setRegisterIndex(recordIndex);
                throw e;
            }
            // Called only after every field of the record was read.
            systemParametersService.afterExtraction(systemParameters);
            recordIndex++;
        }
    }

    /**
     * Builds a new extractor on each call. Most get the context; the SyncResult extractor writes
     * into the given result, the device status extractor into the result's device status object,
     * and the location query and guide extractors get no argument. The key is never null, because
     * parse builds it from a StringBuilder, so the string switch cannot fail on null.
     */
    private EntityExtractor createExtractor(String key, SyncResult syncResult) {
        switch (key) {
            case KEY_SYNC_RESULT:
                return new SyncResultExtractor(syncResult);
            case KEY_DEVICE_CHANGED_STATUS:
                return new DeviceChangedStatusExtractor(syncResult.getDeviceChangedStatus());
            case KEY_AGENT:
                return new AgentExtractor(context);
            case KEY_TASK_TYPE:
                return new TaskTypeExtractor(context);
            case KEY_ACTIVITY_TYPE:
                return new ActivityTypeExtractor(context);
            case KEY_LOCATION_TYPE:
                return new LocationTypeExtractor(context);
            case KEY_LOCATION:
                return new LocationExtractor(context);
            case KEY_LOCATION_FIELD:
                return new LocationFieldExtractor(context);
            case KEY_CUSTOM_FIELD:
                return new CustomFieldExtractor(context);
            case KEY_CUSTOM_FIELD_VALUE:
                return new CustomFieldValueExtractor(context);
            case KEY_CUSTOM_ENTITY:
                return new CustomEntityExtractor(context);
            case KEY_CUSTOM_ENTITY_ENTRY:
                return new CustomEntityEntryExtractor(context);
            case KEY_MASTER_GROUP:
                return new MasterGroupExtractor(context);
            case KEY_ITEM_GROUP:
                return new ItemGroupExtractor(context);
            case KEY_ITEM:
                return new ItemExtractor(context);
            case KEY_ITEM_MIX:
                return new ItemMixExtractor(context);
            case KEY_ADDITIONAL_ITEM_INFO:
                return new AdditionalItemInfoExtractor(context);
            case KEY_LOCATION_ITEM:
                return new LocationItemExtractor(context);
            case KEY_ACTIVITY_TASK:
                return new ActivityTaskExtractor(context);
            case KEY_ACTIVITY_LOCATION_MIX:
                return new ActivityLocationMixExtractor(context);
            case KEY_ENABLED_ACTIVITY:
                return new EnabledActivityExtractor(context);
            case KEY_SECTION:
                return new SectionExtractor(context);
            case KEY_FIELD:
                return new FieldExtractor(context);
            case KEY_VALUE_EXPRESSION:
                return new ValueExpressionExtractor(context);
            case KEY_VALIDATION_EXPRESSION:
                return new ValidationExpressionExtractor(context);
            case KEY_SECTION_ITEM:
                return new SectionItemExtractor(context);
            case KEY_SECTION_ITEM_GROUP:
                return new SectionItemGroupExtractor(context);
            case KEY_TASK:
                return new TaskExtractor(context);
            case KEY_TASK_ITEM:
                return new TaskItemExtractor(context);
            case KEY_TASK_FIELD:
                return new TaskFieldExtractor(context);
            case KEY_TASK_ACTIVITY_TASK:
                return new TaskActivityTaskRelationshipExtractor(context);
            case KEY_LOCATION_QUERY_RESULT:
                return new LocationQueryResultExtractor();
            case KEY_MESSAGE:
                return new MessageExtractor(context);
            case KEY_GUIDE:
                return new GuideExtractor();
            case KEY_DASHBOARD:
                return new DashboardExtractor(context);
            case KEY_CUSTOM_THEME:
                return new CustomThemeExtractor(context);
            case KEY_GEO_COORDINATE_CAPTURE_POLICY:
                // This is the only extractor that receives this manager.
                return new GeoCoordinateCapturePolicyExtractor(context, this);
            case KEY_CONNECTOR:
                return new ConnectorExtractor(context);
            case KEY_ECA_EVENT:
                return new EcaEventExtractor(context);
            case KEY_ACTION:
                return new ActionExtractor(context);
            case KEY_FEATURE_TOGGLE:
                return new FeatureToggleExtractor(context);
            // Null tells extractPackagesData to skip the block.
            default:
                return null;
        }
    }

    /** One "KEY=records*" block of a package. */
    public static final class EntityBlock {
        /**
         * The text before '=', with escapes applied and surrounding blanks trimmed.
         */
        public final String key;
        /**
         * Each record is its fields in order, empty strings included; a block can have no records
         * at all, as in "KEY=*".
         */
        public final List<List<String>> records = new ArrayList<>();

        /**
         * Package-private, so blocks are built only by parse here.
         */
        EntityBlock(String key) {
            this.key = key;
        }
    }

    /**
     * Splits a package into its blocks; a block that ends without '*' (the end of the data) is
     * kept, and a record that ends without '^' too.
     */
    public static List<EntityBlock> parse(String data) {
        // Works as a small state machine. Outside a block, characters build the key until '='.
        // Inside a block, '|' ends a field, '^' ends a field and its record, and '*' ends the
        // block. A backslash escape works in both states.
        List<EntityBlock> blocks = new ArrayList<>();
        // Null gives an empty list instead of an exception, which extractPackagesData and
        // extractDataOnlineQuery rely on.
        if (data == null) {
            return blocks;
        }
        EntityBlock block = null;
        List<String> record = null;
        // One buffer serves both the key text and the field text; it is cleared at every '=', '|',
        // '^' and '*' that ends one.
        StringBuilder field = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            // The escaped character is appended as it is, whatever it is: "a\|b|" gives the field
            // "a|b". A backslash that is the last character has nothing to escape and falls
            // through as a plain character.
            if (c == '\\' && i + 1 < data.length()) {
                field.append(data.charAt(++i));
                continue;
            }
            // Between blocks, '*' is dropped and any other character, even '|' or '^', joins the
            // key. Text after the last block that never reaches '=' is discarded.
            if (block == null) {
                if (c == '=') {
                    // Trimming drops blanks or line breaks left between blocks.
                    block = new EntityBlock(field.toString().trim());
                    blocks.add(block);
                    field.setLength(0);
                } else if (c != '*') {
                    field.append(c);
                }
                continue;
            }
            switch (c) {
                // The record is made lazily, so a block is created without any record until its
                // first field ends.
                case '|':
                    if (record == null) {
                        record = new ArrayList<>();
                    }
                    record.add(field.toString());
                    field.setLength(0);
                    break;
                // A '^' with no '|' before it makes a one-field record, and a lone '^' makes a
                // record with one empty field. For "ULTIMOPACOTE=1^|^*", the records are ["1"] and
                // then ["", ""].
                case '^':
                    if (record == null) {
                        record = new ArrayList<>();
                    }
                    record.add(field.toString());
                    block.records.add(record);
                    record = null;
                    field.setLength(0);
                    break;
                // A pending record or field text becomes the block's last record: "KEY=a|*" gives
                // ["a", ""]. After a closing '^', as in "KEY=a|b^*", nothing is pending and no
                // empty record is added.
                case '*':
                    if (record != null || field.length() > 0) {
                        if (record == null) {
                            record = new ArrayList<>();
                        }
                        record.add(field.toString());
                        block.records.add(record);
                    }
                    // Leaving the block state means the next characters build a new key.
                    record = null;
                    block = null;
                    field.setLength(0);
                    break;
                default:
                    field.append(c);
            }
        }
        // Data that ends inside a block is closed as if by '*', so a package missing its final '*'
        // or '^' still yields its last record.
        if (block != null && (record != null || field.length() > 0)) {
            if (record == null) {
                record = new ArrayList<>();
            }
            record.add(field.toString());
            block.records.add(record);
        }
        return blocks;
    }
}
