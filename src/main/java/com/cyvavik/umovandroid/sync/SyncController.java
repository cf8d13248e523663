/*
 * Runs one data synchronisation with the server and reports its outcome through abstract UI hooks
 * and a SyncListener. sync() refuses to start while another sync or extraction runs and clears
 * stored packages (except for stat 10). Then doSync registers this controller in the application,
 * confirms task conference data, sends the payload and receives packages over HTTP in
 * executeConnections, extracts them, and starts geoposition, media and working-journey uploads
 * depending on the stat. User texts accumulate in messages beside connectionSucceeded and
 * syncResult, which afterSync and finishProcessAfterSync read to show messages, toasts or online
 * query results on the main thread.
 */
package com.cyvavik.umovandroid.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.callbacks.LogHelper;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.DeviceChangedStatus;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SyncPackage;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.onlinequery.ResultTypeOnlineQuery;
import com.cyvavik.umovandroid.model.sync.SyncOptions;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ExtractionService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocalNotificationService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.MobileParametersService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.service.SyncPackageService;
import com.cyvavik.umovandroid.service.SyncService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskConferenceService;
import com.cyvavik.umovandroid.service.WorkingJourneyReadyToBeSentService;
import com.cyvavik.umovandroid.service.downloadimagesentity.DownloadImagesEntityExecutor;
import com.cyvavik.umovandroid.sslpinning.SSLPinningService;
import com.cyvavik.umovandroid.sync.extraction.ExtractionListener;
import com.cyvavik.umovandroid.sync.extraction.ExtractionManager;
import com.cyvavik.umovandroid.sync.historical.HistoricalManager;
import com.cyvavik.umovandroid.view.ActivityOpenNotification;
import com.cyvavik.umovandroid.view.ProcessingDialog;
import com.cyvavik.umovandroid.view.larepublica.expanableTaskSection.TaskListState;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.cyvavik.umovandroid.view.onlinequery.ActivityOnlineQueryListNew;

import java.util.ArrayList;
import java.util.Date;

import urls.UrlBuilder;

/**
 * Subclasses supply the hooks declared abstract here (dialogs, toasts, progress, device-status
 * handling, the media controller); extraction progress reaches them through onBeginExtractPackage.
 */
public abstract class SyncController implements ExtractionListener {

    public final SyncListener syncListener;
    public final SystemParameters systemParameters;
    public final HistoricalManager historicalManager;
    public final UrlBuilder urlBuilder;
    public final SyncPackageService syncPackageService;
    public final SyncService syncService;
    public final FeatureToggle featureToggle;
    public final Context context;
    public final SyncHeader syncHeader;
    public final SyncOptions syncOptions;
    public final MobileParametersService mobileParametersService;
    public final MediaHistoricalReadyToBeSentService mediaReadyService;
    public final TaskConferenceService taskConferenceService;
    /**
     * Texts for the user gathered during the run; getMessages casts each entry to String and joins
     * them, and whether the joined text is blank decides if finishProcessAfterSync shows a message
     * or ends the sync directly.
     */
    public final ArrayList messages = new ArrayList();
    /**
     * Assigned only for the duration of one connect call and cleared in its finally block, so the
     * header helpers that use it may run only inside connect.
     */
    public HttpConnector connector;
    /**
     * Filled by addMessageToNewTasks and passed to SyncAudibleAlert when a service 21 confirmation
     * succeeds.
     */
    public String newTasksMessage;
    /**
     * Response body kept by executeConnections only when mustExtractDataFromDataConnection holds
     * (stat 10 or 23); extractReceivedData reads it afterwards.
     */
    public String receivedData;
    /**
     * Starts as a failed result; onServerSyncResult replaces it, and extraction and the
     * package-count request also receive it to write into.
     */
    public SyncResult syncResult = new SyncResult(false);
    /**
     * Set by onServerSyncResult, or directly to true for stat 24, and for stat 21 later narrowed
     * by the outcome of the follow-up uploads.
     */
    public boolean connectionSucceeded;
    /**
     * When set, afterSync hands the result to SSLPinningService instead of running the normal
     * end-of-sync flow.
     */
    public boolean sslPinningFailed;
    /**
     * Defaults to true; when cleared, doSync skips both the confirmation before the transfer and
     * the one after extraction.
     */
    public boolean mustConfirmTasks = true;
    /**
     * Filled by finishOnlineQuery only when the stat 10 extraction carries no extractor exception;
     * finishProcessAfterSync then opens the online query flow instead of showing messages.
     */
    public ResultTypeOnlineQuery onlineQueryResult;
    public boolean onlineQueryReady;

    /**
     * All services are built from the given context here, and the system parameters and feature
     * toggle are read once at construction.
     */
    public SyncController(Context context, SyncHeader syncHeader, SyncOptions syncOptions, SyncListener syncListener) {
        this.context = context;
        this.syncHeader = syncHeader;
        this.syncOptions = syncOptions;
        this.syncListener = syncListener;
        this.systemParameters = new SystemParametersService(context).getSystemParameters();
        this.historicalManager = new HistoricalManager(context);
        this.urlBuilder = new UrlBuilder(context);
        this.syncPackageService = new SyncPackageService(context);
        this.syncService = new SyncService();
        this.featureToggle = new FeatureToggleService().getFeatureToggle();
        this.mobileParametersService = new MobileParametersService(context);
        this.mediaReadyService = new MediaHistoricalReadyToBeSentService(context);
        this.taskConferenceService = new TaskConferenceService(context);
    }

    /**
     * These static bridges let the task classes reach the private executeOnSyncEnd and
     * mustShowErrorDialog.
     */
    public static void finishSyncEnd(SyncController controller, SyncListener listener, boolean completed, SyncResult result) {
        controller.executeOnSyncEnd(listener, completed, result);
    }

    public static boolean canShowErrorDialog(SyncController controller) {
        return controller.mustShowErrorDialog();
    }

    /**
     * The three-argument form receives the callback that ends the sync after the user
     * acknowledges; the one-argument form is used for online query messages.
     */
    public abstract void onMessage(String message, String title, Runnable callbackRetry);

    public abstract boolean isForegroundSync();

    public abstract void onStartSendingData();

    public abstract void onSendingPackage(int packages);

    public abstract void onDeprecatedDeviceDetected(DeviceChangedStatus deviceChangedStatus);

    public abstract void onOutOfWorkingJourney(DeviceChangedStatus deviceChangedStatus, SyncHeader syncHeader);

    public abstract void onScheduledAbsence(DeviceChangedStatus deviceChangedStatus);

    public abstract void onEnding();

    public abstract MediaSyncController createMediaSyncController();

    public abstract void onToastMessage(String message);

    public abstract void updateDialogFromForegroundSynchronismInterruption();

    public abstract ProcessingDialog getProcessingDialog();

    public abstract void onMessage(String message);

    @Override
    public void onBeginExtractPackage(int index) {
        this.onExtractingData(index);
    }

    public abstract void onExtractingData(int packages);

    public abstract void updateContextAndProcessingDialog(Activity activity, ProcessingDialog processingDialog);

    public void setMustConfirmTasksBeforeAndAfterTransferData(boolean mustConfirmTasksBeforeAndAfterTransferData) {
        this.mustConfirmTasks = mustConfirmTasksBeforeAndAfterTransferData;
    }

    /**
     * Does nothing when the application reports a running data sync or an extraction is active.
     * afterSync runs only when doSync returns true, which happens unless the first confirmation or
     * the extraction fails.
     */
    public void sync() {
        UMovApplication application = UMovApplication.getInstance();
        if (application.thereIsNoRunningDataSync() && ExtractionService.thereIsNoDataExtraction()) {
            beforeSync();
            if (this.doSync()) {
                this.afterSync();
            }
        }
    }

    /**
     * Packages stored by an earlier run are deleted before every sync except stat 10, whose
     * responses are kept in receivedData instead of stored as packages.
     */
    private void beforeSync() {
        if (this.syncHeader.getStat() != 10) {
            this.syncPackageService.deleteAll();
        }
    }

    /**
     * Returns false when the pre-transfer confirmation fails or extraction fails, which skips
     * afterSync; a failed transfer still returns true so afterSync can report the error messages.
     * The finally block releases the semaphore on every path, including exceptions.
     */
    private boolean doSync() {
        try {
            // Marks this controller as the running sync in the application, so sync() on any other
            // controller does nothing until it is released.
            this.startCurrentSyncControllerSemaphore();
            this.syncHeader.setFromForegroundSync(this.isForegroundSync());
            this.beforeTransferData();
            // Pending conference records are confirmed before the transfer; if that confirmation
            // fails the whole sync stops without transferring anything.
            if (this.mustConfirmTasks && this.hasTaskConference()) {
                if (!this.confirmTasks()) {
                    return false;
                }
            }
            GeneralStatusMessageAndData tranferData = this.transferData();
            if (tranferData.isOk()) {
                boolean extractionOk = this.extractReceivedData();
                if (extractionOk) {
                    // connectionSucceeded was set during extraction, by onServerSyncResult or
                    // directly for stat 24; setLastSyncDateAndTime still skips stats 23 and 24.
                    if (connectionSucceeded) {
                        setLastSyncDateAndTime(connectionSucceeded);
                    }
                    // The second confirmation sends whatever conference data exists after
                    // extraction, and returns at once when generateConferenceData yields blank
                    // text.
                    if (this.mustConfirmTasks) {
                        this.confirmTasks();
                    }
                    // the semaphore is released before images, medias, geopositions and journeys are sent
                    this.finishCurrentSyncControllerSemaphore();
                    // isOk needs both a successful connection and an ok status in the result; the
                    // follow-up uploads start only when it holds.
                    boolean isOk = this.connectionAndExtractionResultsAreOk();
                    // Stat 23 starts the asynchronous media service plus geoposition and journey
                    // uploads; stats 10 and 24 send nothing more; every other stat first downloads
                    // images.
                    switch (this.syncHeader.getStat()) {
                        case 23:
                            if (isOk) {
                                startMediaSyncService();
                                doGeoPositionSync();
                                doWorkingJourneysAndTimeWorkIntervalsSync();
                            }
                            break;
                        case 10:
                        case 24:
                            break;
                        default:
                            if (isOk) {
                                new ImageSync(context).downloadImages();
                                // Stat 21 runs the uploads synchronously and folds their outcome
                                // into connectionSucceeded, so records left unsent turn the sync
                                // into a failure carrying the in-app transfer error text.
                                if (this.syncHeader.getStat() == 21) {
                                    boolean geopositionAndMediaSynchronizedSuccessfully = doGeoPositionSyncMediaSyncAndWorkingJourneysSyncNow();
                                    // Example: with connectionSucceeded true and one media record
                                    // still queued, true &= false leaves connectionSucceeded
                                    // false.
                                    connectionSucceeded &= geopositionAndMediaSynchronizedSuccessfully;
                                    if (!geopositionAndMediaSynchronizedSuccessfully) {
                                        messages.add(getContext().getResources().getString(R.string.transferDataErrorFromInsideApp));
                                    }
                                } else {
                                    this.startMediaSyncService();
                                    doGeoPositionSync();
                                    doWorkingJourneysAndTimeWorkIntervalsSync();
                                }
                            }
                            break;
                    }
                } else {
                    // On extraction failure the cached system parameters are released and the
                    // notification stopped here, because returning false skips afterSync, which
                    // would otherwise stop it.
                    SystemParametersService.releaseInstanceSystemParameters();
                    disableSyncPendingAndStopGetmoNotifications();
                    return false;
                }
            } else {
                // The response code that executeConnections stored as data is appended to the
                // error text; onServerSyncResult with false then adds no further message and
                // replaces the result with a failed one.
                this.addTransferErrorMessages(tranferData.getData());
                SystemParametersService.releaseInstanceSystemParameters();
                this.onServerSyncResult(false, new SyncResult(false));
                syncService.saveLastSyncDateTime(context);
            }
        } finally {
            // Runs even after the explicit release above, clearing the same two application flags
            // again.
            this.finishCurrentSyncControllerSemaphore();
        }
        return true;
    }

    /**
     * Returns true only when no geoposition, media or working-journey records remain after the
     * uploads. Geopositions are counted right after their own upload, before the media and journey
     * uploads run.
     */
    private boolean doGeoPositionSyncMediaSyncAndWorkingJourneysSyncNow() {
        this.doGeoPositionSync();
        //verify if there is information to be sent
        boolean pendingGeoPositions = new GeoPositionHistoricalService(context).getRecordsCount() == 0;
        boolean pendingMedias;
        boolean pendingWorkingJourneys;
        pendingMedias = this.doMediaSyncNow();
        doWorkingJourneysAndTimeWorkIntervalsSync();
        pendingWorkingJourneys = new WorkingJourneyReadyToBeSentService(context).getRecordsCount() == 0;
        return (pendingGeoPositions && pendingMedias && pendingWorkingJourneys);
    }

    /**
     * Runs the subclass's media controller in place, unlike startMediaSyncService, and reports
     * whether the media queue is empty afterwards.
     */
    private boolean doMediaSyncNow() {
        MediaSyncController mediaSyncController = this.createMediaSyncController();
        mediaSyncController.sync();
        return (mediaReadyService.getRecordsCount() == 0);
    }

    /**
     * Sends working journeys, time work intervals and task cycle executions in that order, each
     * through its own controller; no result is checked here.
     */
    private void doWorkingJourneysAndTimeWorkIntervalsSync() {
        new WorkingJourneySyncController(context).sendData();
        new TimeWorkIntervalsSyncController(context).sendData();
        new ActivityTaskCycleExecutionSyncController(context).sendData();
    }

    /**
     * Tells the subclass that sending has started, marks geopositions of completed activities as
     * synchronized, then runs the geoposition upload.
     */
    private void doGeoPositionSync() {
        this.onStartSendingData();
        new GeoPositionHistoricalService(context).markCompletedActivitiesAsSynchronized();
        new GeoPositionSyncController(context).sync();
    }

    /**
     * Handles the outcome in priority order: SSL pinning failure, then the three device-status
     * cases, then stat 0 (which also downloads entity images first) or any other stat that has a
     * listener. With no listener and a stat other than 0, nothing further happens.
     */
    private void afterSync() {
        // The notification is stopped first, on every afterSync path.
        this.disableSyncPendingAndStopGetmoNotifications();
        if (sslPinningFailed) {
            SSLPinningService sslPinningService = new SSLPinningService(context);
            sslPinningService.mustAppGoOutWhenHasSslError(syncResult);
        } else {
            if (syncResult.getDeviceChangedStatus().getStatus() == DeviceChangedStatus.Status.DEPRECATED_DEVICE) {
                this.onDeprecatedDeviceDetected(syncResult.getDeviceChangedStatus());
            } else if (syncResult.getDeviceChangedStatus().getStatus() == DeviceChangedStatus.Status.OUT_OF_WORKING_JOURNEY) {
                this.onOutOfWorkingJourney(syncResult.getDeviceChangedStatus(), this.syncHeader);
            } else if (syncResult.getDeviceChangedStatus().getStatus() == DeviceChangedStatus.Status.SCHEDULED_ABSENCE) {
                this.onScheduledAbsence(syncResult.getDeviceChangedStatus());
            } else if (this.syncHeader.getStat() == 0) {
                this.downloadImagesEntityAfterSync();
                this.finishProcessAfterSync();
            } else if (this.syncListener != null) {
                this.finishProcessAfterSync();
            }
        }
    }

    private void downloadImagesEntityAfterSync() {
        new DownloadImagesEntityExecutor(context).processDownload();
    }

    /**
     * Three outcomes by stat: 10 opens the online query result or shows its messages; 23 and 24
     * call onSyncEnd directly with no message or toast; any other stat shows the collected
     * messages or ends the sync, then may show the success toast.
     */
    private void finishProcessAfterSync() {
        int statusCode = syncHeader.getStat();
        if (statusCode != 10) {
            if (statusCode != 23 && statusCode != 24) {
                String messages = getMessages();
                // With no collected messages the listener is told directly and its action activity
                // finished; otherwise the posted message task does that after showing the text.
                if (TextUtils.isEmpty(messages.trim())) {
                    syncListener.onSyncEnd(connectionSucceeded, syncResult, false);
                    if (syncListener.getActionBehavior() != null) {
                        syncListener.getActionBehavior().finishActivity();
                    }
                } else {
                    // The stat is passed as the message type, so ShowSyncMessageTask takes its
                    // toast branch only when the stat is 19.
                    showSyncMessage(messages, syncListener, connectionSucceeded, syncResult, syncHeader.getStat());
                }
                // Passing true for stat 19 suppresses the success toast.
                this.showToastWithSuccessConnectionMessage(syncHeader.getStat() == 19);
                return;
            }
            syncListener.onSyncEnd(connectionSucceeded, syncResult, false);
            return;
        }
        // If extraction left a ready result it is opened; otherwise the collected texts, such as
        // an extractor exception message or a transfer error, are posted through onMessage.
        String messages = getMessages();
        if (onlineQueryReady) {
            this.startOnlineQueryFlow();
        } else {
            showOnlineQueryMessage(messages);
        }
        this.showToastWithSuccessConnectionMessage(false);
    }

    /**
     * Runs at stat 24 do not increment the sync counter; onSyncBegin fires before any network
     * call.
     */
    private void beforeTransferData() {
        if (this.syncHeader.getStat() != 24) {
            SyncCounterAndVerbasService.getInstance().incrementSyncCounter();
        }
        if (this.syncListener != null) {
            this.syncListener.onSyncBegin();
        }
    }

    /**
     * Chooses payload and service code by stat: stat 10 takes the listener's online query data
     * with service 30, stat 24 the data from generateBasicDataForBackgroundSyncOnlyReceiveData
     * with service 50, and every other stat the full historical data with service 50.
     */
    private GeneralStatusMessageAndData transferData() {
        String data;
        int service;
        switch (this.syncHeader.getStat()) {
            case 10:
                if (this.syncListener != null) {
                    data = this.syncListener.getDataOnlineQuery();
                } else {
                    // A null payload is accepted; mustSendData then treats it as nothing to send.
                    data = null;
                }

                service = 30;
                break;
            case 24:
                data = this.historicalManager.generateBasicDataForBackgroundSyncOnlyReceiveData(this.syncHeader);
                service = 50;
                break;
            default:
                // Stat 2 also clears the saved task list state before the data is generated.
                if (this.syncHeader.getStat() == 2)
                    new TaskListState(this.getContext()).removeTaskListState();
                data = this.historicalManager.generateData(this.syncHeader, this.syncOptions);
                service = 50;
                break;
        }
        return this.executeConnections(data, service);
    }

    /**
     * On the default path returns false only when the result flags an extraction error or an
     * invalid login from inside the application, apart from the stat 21 invalid login case. Stat
     * 10 always returns true, even when parsing throws, because the failure becomes a message
     * instead.
     */
    private boolean extractReceivedData() {
        // Progress is reported at zero before any package is extracted.
        onExtractingData(0);
        switch (this.syncHeader.getStat()) {
            case 10:
                try {
                    ResultTypeOnlineQuery resultTypeOnlineQuery = new ExtractionManager(this.context, false).extractDataOnlineQuery(this.receivedData);
                    this.finishOnlineQuery(true, resultTypeOnlineQuery);
                } catch (Exception e) {
                    this.finishOnlineQuery(false, null);
                }
                return true;
            case 24:
                // Stat 24 only clears its historicals and counts as a successful connection;
                // onServerSyncResult is not called, so no server message is added.
                this.historicalManager.clearHistoricalsForBackgroundSyncOnlyReceiveData();
                this.connectionSucceeded = true;
                return true;
        }
        ExtractionService extractionService = new ExtractionService(this.getContext());
        // The checks below read syncResult after this call, which receives the same result object.
        extractionService.startExtraction(this.historicalManager, this.syncHeader, this.syncResult, this, this.receivedData, this.getProcessingDialog());
        if (this.invalidLoginOnChangeUser()) {
            this.onServerSyncResult(true, this.syncResult);
            return true;
        }
        if (this.syncResult.isExtractionError() || this.syncResult.isInvalidLoginFromInsideApplication()) {
            return false;
        }
        this.onServerSyncResult(true, this.syncResult);
        return true;
    }

    /**
     * Paired with finishCurrentSyncControllerSemaphore; sync() checks the running flag before
     * starting.
     */
    private void startCurrentSyncControllerSemaphore() {
        UMovApplication application = UMovApplication.getInstance();
        application.setDataSyncIsRunning(true);
        application.setCurrentSyncControllerInstance(this);
    }

    /**
     * Sends the payload once, then keeps requesting numbered packages while each stored response
     * ends with "+". The first request uses the full timeout and later ones a third of it, by
     * integer division: 90 gives 30, 100 gives 33. Before package 2 a single package-count request
     * is made; if it fails the loop stops and the run is marked unsuccessful. Service 21 always
     * leaves the loop after one request and stores nothing.
     */
    private GeneralStatusMessageAndData executeConnections(String dataToSend, int serviceCode) {
        int packagesCount = 1;
        boolean sendData;
        HttpConnectorResult httpConnectorResult = null;
        boolean requestMoreConnections = true;
        GeneralStatusMessageAndData generalStatusMessageAndData = new GeneralStatusMessageAndData();
        this.syncResult.setPackagesCount(0);
        int connectionTimeOut = this.systemParameters.getTimeTimeOutConnection();
        int packagesTimeOut = connectionTimeOut / 3;
        boolean compress = this.isDataCompressionEnable(systemParameters, serviceCode);
        DataBaseManager dataBaseManager = DataBaseManager.getInstance(context);
        // For services other than 21 and stats other than 23 and 24, database writes during the
        // transfer, including stored packages, share one transaction that is marked successful
        // only on success and ended in the finally block.
        this.beginDatabaseTransactionOnlyForForegroundSync(dataBaseManager, serviceCode);
        try {
            this.onStartSendingData();
            while (requestMoreConnections) {
                this.onSendingPackage(packagesCount);
                // Only package 1 carries the payload; later requests send null.
                sendData = this.mustSendData(packagesCount, dataToSend);
                if (!sendData) {
                    dataToSend = null;
                }
                httpConnectorResult = this.connect(this.getUrl(packagesCount, serviceCode, this.syncHeader), dataToSend, packagesCount == 1 ? connectionTimeOut : packagesTimeOut, compress);
                // The last response code is kept as data so a failed transfer can show it in its
                // error message.
                generalStatusMessageAndData.setData(String.valueOf(httpConnectorResult.getResponseCode()));
                // An SSL pinning error, an unsuccessful response or service 21 ends the loop after
                // this request.
                if (!httpConnectorResult.isSslPinningError() && httpConnectorResult.isSuccess() && serviceCode != 21) {
                    if (this.mustExtractDataFromDataConnection()) {
                        this.receivedData = httpConnectorResult.getReceivedDataAsString();
                        requestMoreConnections = false;
                    } else {
                        boolean moreConnectionsAreRequired = this.storeReceivedDataAndVerifyIfNeedMorePackages(httpConnectorResult.getReceivedDataAsString());
                        if (moreConnectionsAreRequired) {
                            packagesCount++;
                            // The package-count request is made only once, right after the first
                            // response that asks for more.
                            boolean requestPackagesCount = packagesCount == 2;
                            if (requestPackagesCount) {
                                requestMoreConnections = this.requestPackagesCount(packagesTimeOut);
                                if (!requestMoreConnections) {
                                    httpConnectorResult.setSuccess(false);
                                }
                            } else {
                                requestMoreConnections = true;
                            }
                        } else {
                            requestMoreConnections = false;
                        }
                    }
                } else {
                    requestMoreConnections = false;
                }
            }
            // httpConnectorResult cannot be null here, because requestMoreConnections starts true
            // and the loop body runs at least once.
            if (httpConnectorResult.isSslPinningError()) {
                sslPinningFailed = true;
                // Only stat 24 deletes the packages stored so far when the transfer fails.
                this.deleteAllReceivedPackagesOnBackgroundSyncOnlyReceiveData();
                generalStatusMessageAndData.setOk(false);
            } else if (httpConnectorResult.isSuccess()) {
                // playBeepOnConferenceTask acts only for service 21.
                this.playBeepOnConferenceTask(serviceCode);
                this.commitDatabaseTransactionOnlyForForegroundSync(dataBaseManager, serviceCode);
                generalStatusMessageAndData.setOk(true);
            } else {
                this.deleteAllReceivedPackagesOnBackgroundSyncOnlyReceiveData();
                generalStatusMessageAndData.setOk(false);
            }
            return generalStatusMessageAndData;
        } finally {
            this.endDatabaseTransactionOnlyForForegroundSync(dataBaseManager, serviceCode);
        }
    }

    /**
     * Failures of the audible alert are logged and swallowed, so they cannot fail a conference
     * confirmation that already succeeded.
     */
    private void playBeepOnConferenceTask(int serviceCode) {
        if (serviceCode == 21) {
            try {
                SyncAudibleAlert syncAudibleAlert = new SyncAudibleAlert(context, this.newTasksMessage);
                syncAudibleAlert.executeAudibleAlert();
            } catch (Exception e) {
                Log.e("uMov", e.toString());
            }
        }

    }

    /**
     * The begin, commit and end helpers share the same guard (service not 21, stat not 23 or 24);
     * they must stay identical, or a transaction would be ended without having begun or left open.
     */
    private void beginDatabaseTransactionOnlyForForegroundSync(DataBaseManager dataBaseManager, int serviceCode) {
        if (serviceCode != 21) {
            switch (this.syncHeader.getStat()) {
                case 23:
                case 24:
                    break;
                default:
                    dataBaseManager.beginDatabaseTransaction();
                    break;
            }
        }
    }

    private void commitDatabaseTransactionOnlyForForegroundSync(DataBaseManager dataBaseManager, int serviceCode) {
        if (serviceCode != 21) {
            switch (this.syncHeader.getStat()) {
                case 23:
                case 24:
                    break;
                default:
                    dataBaseManager.setTransactionSuccessful();
                    break;
            }
        }
    }

    private void endDatabaseTransactionOnlyForForegroundSync(DataBaseManager dataBaseManager, int serviceCode) {
        if (serviceCode != 21) {
            switch (this.syncHeader.getStat()) {
                case 23:
                case 24:
                    break;
                default:
                    dataBaseManager.endDataBaseTransaction();
                    break;
            }
        }
    }

    /**
     * Online query requests (service 30) are never compressed, whatever the system parameter says.
     */
    private boolean isDataCompressionEnable(SystemParameters systemParameters, int serviceCode) {
        return systemParameters.isDataCompressionEnable() && serviceCode != 30;
    }

    private boolean hasTaskConference() {
        return this.taskConferenceService.getRecordsCount() > 0;
    }

    /**
     * Clears both flags set by startCurrentSyncControllerSemaphore, letting the next sync() start.
     */
    private void finishCurrentSyncControllerSemaphore() {
        UMovApplication application = UMovApplication.getInstance();
        application.setDataSyncIsRunning(false);
        application.setCurrentSyncControllerInstance(null);
    }

    /**
     * Only stats other than 23 and 24 record the current time as the last foreground sync, in
     * DateFormatter's internal format.
     */
    private void setLastSyncDateAndTime(boolean connectionSucceeded) {
        if (connectionSucceeded && syncHeader.getStat() != 24 && syncHeader.getStat() != 23) {
            MobileParameters mobileParameters = mobileParametersService.getMobileParameters();
            mobileParameters.setLastForegroundSyncDateAndTime(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date()));
            mobileParametersService.update(mobileParameters);
        }

    }

    /**
     * Stops the notification built with an empty text and the PUSH_MESSAGE_NOTIFICATION type.
     */
    private void disableSyncPendingAndStopGetmoNotifications() {
        LocalNotificationService notificationService = new LocalNotificationService("", ActivityOpenNotification.PUSH_MESSAGE_NOTIFICATION);
        notificationService.stopNotification();
    }

    /**
     * Sends the generated conference data with service 21 and clears the conference historicals
     * only on success. Blank data counts as success with no request made. Exceptions are printed
     * and reported as failure, which stops doSync when this is the first confirmation.
     */
    public boolean confirmTasks() {
        String dataToSend = historicalManager.generateConferenceData();
        if (TextUtils.isEmpty(dataToSend.trim())) {
            return true;
        }
        // The new-tasks text is queued before the request, so it stays whether or not the
        // confirmation succeeds; onEnding is signalled before connecting.
        this.addMessageToNewTasks();
        onEnding();
        try {
            GeneralStatusMessageAndData returnStatusMessageAndData = this.executeConnections(dataToSend, 21);
            if (returnStatusMessageAndData.isOk()) {
                this.historicalManager.clearHistoricalTaskConference();
            }
            return returnStatusMessageAndData.isOk();
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    private void addMessageToNewTasks() {
        // The alert text is added only when both parameters allow it and no other message is
        // queued yet, so it is never joined to earlier messages.
        if (systemParameters.isShowAlertForNewTasks() && systemParameters.isHasCreateLeastOneTask() && getMessages().length() == 0) {
            this.messages.add(LanguageService.getValue(this.context, "message.sync.newTasks"));
            this.newTasksMessage = LanguageService.getValue(this.context, "message.sync.newTasks");
        }
    }

    /**
     * For stats 10 and 23 the single response is kept in memory for extraction instead of being
     * stored as packages.
     */
    private boolean mustExtractDataFromDataConnection() {
        return this.syncHeader.getStat() == 10 || this.syncHeader.getStat() == 23;
    }

    /**
     * A response ending in "+" asks for another package. The text passed through
     * LogHelper.dropSuffix(1, 0, ...) is stored as a SyncPackage whether or not it ended with "+";
     * an empty or null response stores nothing and ends the loop.
     */
    private boolean storeReceivedDataAndVerifyIfNeedMorePackages(String receivedData) {
        if (!TextUtils.isEmpty(receivedData)) {
            boolean moreConnectionsAreRequired = receivedData.endsWith("+");
            receivedData = LogHelper.dropSuffix(1, 0, receivedData);
            SyncPackage syncPackage = new SyncPackage();
            syncPackage.setData(receivedData);
            this.syncPackageService.create(syncPackage);
            return moreConnectionsAreRequired;
        } else {
            return false;
        }
    }

    private void deleteAllReceivedPackagesOnBackgroundSyncOnlyReceiveData() {
        if (this.syncHeader.getStat() == 24) {
            this.syncPackageService.deleteAll();
        }
    }

    /**
     * For stats other than 23 and 24, calls service 60 for package 1 without payload or
     * compression, extracts the reply into syncResult and continues only if its status is ok;
     * stats 23 and 24 skip the request and always continue.
     */
    private boolean requestPackagesCount(int connectionTimeOut) {
        if (!(this.syncHeader.getStat() == 24 || this.syncHeader.getStat() == 23)) {
            String url = this.urlBuilder.buildUrl(1, 60, this.syncHeader);
            HttpConnectorResult httpConnectorResult = this.connect(url, null, connectionTimeOut, false);
            if (httpConnectorResult.isSuccess()) {
                SyncPackage syncPackage = new SyncPackage();
                syncPackage.setData(httpConnectorResult.getReceivedDataAsString());
                new ExtractionService(this.context).extractSinglePackage(syncPackage, this.syncHeader, this.syncResult);
                return this.syncResult.isStatusOk();
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * A new connector is built for each request and its headers set before connecting; the field
     * is cleared in finally even when connect throws.
     */
    private HttpConnectorResult connect(String url, String dataToSend, int connectionTimeOut, boolean compress) {
        this.connector = new HttpConnector(this.context);

        try {
            this.addPropertiesOnConnectionHeader();
            this.addASyncPropertiesOnConnectionHeader();
            this.addASyncEncodingToReadReceivedBytes();
            return this.connector.connect(url, dataToSend, connectionTimeOut, compress);
        } finally {
            this.connector = null;
        }
    }

    /**
     * Every request is sent as plain text; the token header is added only when the SSO token is
     * not empty.
     */
    private void addPropertiesOnConnectionHeader() {
        this.connector.addRequestProperty("Content-Type", "text/plain");
        String ssoToken = this.syncHeader.getSsoToken();
        if (!TextUtils.isEmpty(ssoToken)) {
            this.connector.addRequestProperty("token", ssoToken);
        }
    }

    /**
     * UTF-8 decoding is set only in the async case, the same condition as the async headers.
     */
    private void addASyncEncodingToReadReceivedBytes() {
        if (this.mustCallASyncUrl(this.syncHeader)) {
            this.connector.setEncoding("UTF-8");
        }
    }

    /**
     * The async headers (JWT authorization, gzip and deflate accept-encoding, device identifier)
     * are added only when the toggle is on and the stat is 24; the JWT is loaded onto the agent
     * before it is read.
     */
    private void addASyncPropertiesOnConnectionHeader() {
        if (this.mustCallASyncUrl(this.syncHeader)) {
            AgentService agentService = new AgentService(this.getContext());
            agentService.loadJwtTokenOnAgent();
            this.connector.addRequestProperty("Authorization", agentService.getCurrentAgent().getJwtToken());
            this.connector.addRequestProperty("accept-encoding", "gzip, deflate");
            this.connector.addRequestProperty("deviceIdentifier", new PhoneParametersService(this.getContext()).getuMovDeviceId());
        }
    }

    private boolean mustCallASyncUrl(SyncHeader syncHeader) {
        return this.featureToggle.isEnableASyncOnStat24() && syncHeader.getStat() == 24;
    }

    /**
     * Async calls use the async base URL from settings plus the built parameters and ignore
     * serviceCode; every other call builds its URL from count, service and header.
     */
    private String getUrl(int count, int serviceCode, SyncHeader syncHeader) {
        boolean CallASyncUrl = mustCallASyncUrl(syncHeader);
        if (CallASyncUrl) {
            return new StringBuilder().append(SettingsPropertiesService.getInstance().getSettingsProperties().getUrlASync())
                    .append(this.urlBuilder.buildUrlParameters(syncHeader, count, true)).toString();
        }
        return this.urlBuilder.buildUrl(count, serviceCode, syncHeader);
    }

    private boolean mustSendData(int packagesCount, String dataToSend) {
        return packagesCount == 1 && dataToSend != null && dataToSend.length() > 0;
    }

    /**
     * The error dialog is skipped only at stat 0 when the login settings say not to show the login
     * screen.
     */
    private boolean mustShowErrorDialog() {
        return this.syncHeader.getStat() != 0 || !SettingsPropertiesService.getInstance().getSettingsProperties().getLoginSettings()
                .getNotShowLoginScreen();
    }

    private boolean connectionAndExtractionResultsAreOk() {
        return this.connectionSucceeded && syncResult.isStatusOk();
    }

    /**
     * Only stat 21 treats an invalid login from inside the application as a handled outcome rather
     * than an extraction failure.
     */
    private boolean invalidLoginOnChangeUser() {
        return syncHeader.getStat() == 21 && syncResult.isInvalidLoginFromInsideApplication();
    }

    /**
     * Stores the connection flag and result; for stats other than 23 and 24, a successful
     * connection queues the result's message unless it is the stat 21 invalid login case.
     */
    private void onServerSyncResult(boolean connectionSucceeded, SyncResult result) {
        this.connectionSucceeded = connectionSucceeded;
        this.syncResult = result;
        switch (this.syncHeader.getStat()) {
            case 23:
            case 24:
                break;
            default:
                if (connectionSucceeded) {
                    if (!this.invalidLoginOnChangeUser()) {
                        this.messages.add(result.getMessage());
                    }
                }
                break;
        }
    }

    /**
     * Picks the login or in-app error text by whether the stat is 0, appending the response code
     * in parentheses when one is known. Example: code 500 at stat 0 gives the login error text
     * followed by " (500)".
     */
    private void addTransferErrorMessages(String responseCode) {
        if (this.syncHeader.getStat() == 0) {
            if (TextUtils.isEmpty(responseCode)) {
                this.messages.add(this.getContext().getResources().getString(R.string.transferDataErrorFromLogin));
            } else {
                this.messages.add(this.getContext().getResources().getString(R.string.transferDataErrorFromLogin) + " (" + responseCode + ")");
            }
        } else if (TextUtils.isEmpty(responseCode)) {
            this.messages.add(this.getContext().getResources().getString(R.string.transferDataErrorFromInsideApp));
        } else {
            this.messages.add(this.getContext().getResources().getString(R.string.transferDataErrorFromInsideApp) + " (" + responseCode + ")");
        }
    }

    /**
     * Type 1 shows the form data as a message, type 0 opens the list activity carrying the result;
     * any other type does nothing.
     */
    private void startOnlineQueryFlow() {
        switch (onlineQueryResult.getTypeOnlineQuery()) {
            case 1:
                this.showOnlineQueryMessage(onlineQueryResult.getFormOnlineQuery().getData());
                break;
            case 0:
                Intent intent = new Intent(this.context, ActivityOnlineQueryListNew.class);
                intent.putExtra(ActivityOnlineQueryListNew.ID_EXTRA_RESULT_TYPE_ONLINE_QUERY, this.onlineQueryResult);
                this.context.startActivity(intent);
                break;
        }
    }

    /**
     * A parsed result with an extractor exception contributes its message; a clean result is kept
     * and marked ready; a parse failure adds the in-app transfer error without a code, since this
     * path runs only at stat 10.
     */
    private void finishOnlineQuery(boolean finishedOk, ResultTypeOnlineQuery resultTypeOnlineQuery) {
        if (finishedOk) {
            boolean hasException = resultTypeOnlineQuery.hasEntityExtractorException();
            if (hasException) {
                String message = resultTypeOnlineQuery.getEntityExtractorException().getMessage();
                this.messages.add(message);
            } else {
                this.onlineQueryReady = true;
                this.onlineQueryResult = resultTypeOnlineQuery;
            }
        } else {
            this.addTransferErrorMessages(null);
        }
    }

    /**
     * Joins the queued texts with a blank line between each pair; an empty list yields an empty
     * string. Example: "A" and "B" give "A", two newlines, then "B".
     */
    public String getMessages() {
        StringBuilder stringBuilder = new StringBuilder();

        for (Object message1 : this.messages) {
            String message = (String) message1;
            if (stringBuilder.length() > 0) {
                stringBuilder.append("\n\n");
            }

            stringBuilder.append(message);
        }

        return stringBuilder.toString();
    }

    /**
     * Empty text shows nothing; otherwise onMessage runs on the main thread through a Handler on
     * the main looper.
     */
    private void showOnlineQueryMessage(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Runnable runnable = new Runnable() {
            public void run() {
                SyncController.this.onMessage(message);
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * The message task is posted to the main looper, where it shows the text and then ends the
     * sync.
     */
    private void showSyncMessage(String message, final SyncListener syncListener, boolean completed, SyncResult result, int statusCode) {
        ShowSyncMessageTask showSyncMessageTask = new ShowSyncMessageTask(this, statusCode, message, syncListener, completed, result);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(showSyncMessageTask);
    }

    /**
     * Posts a success toast only when the connection succeeded, the result is ok and the caller
     * did not suppress it. At stat 0 with a current activity, the toast is skipped when the
     * location permission disclosure must be shown first.
     */
    private void showToastWithSuccessConnectionMessage(final boolean connectOnlyBackground) {
        if (this.connectionSucceeded && syncResult.isStatusOk() && !connectOnlyBackground) {
            Runnable runnable = new Runnable() {
                public void run() {
                    if (syncHeader.getStat() == 0 && ViewController.getCurrentActivity() != null) {
                        MarshmallowOrHigherVersionDangerousPermissionsService dangerousPermission =
                                new MarshmallowOrHigherVersionDangerousPermissionsService(ViewController.getCurrentActivity());
                        boolean mustShowDisclosure = dangerousPermission.mustShowLocationPermissionDisclosureBeforeShowTasks();
                        if (!mustShowDisclosure) {
                            onToastMessage(LanguageService.getValue(SyncController.this.context, "general.messageSyncSuccessfully"));
                        }
                    } else
                        onToastMessage(LanguageService.getValue(SyncController.this.context, "general.messageSyncSuccessfully"));
                }
            };
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    /**
     * Ends the sync with true as the third onSyncEnd argument, then finishes the listener's action
     * activity if it has one; a null listener does nothing.
     */
    private void executeOnSyncEnd(SyncListener listener, boolean connectionSucceeded, SyncResult syncResult) {
        if (listener != null) {
            listener.onSyncEnd(connectionSucceeded, syncResult, true);
            if (listener.getActionBehavior() != null) {
                listener.getActionBehavior().finishActivity();
            }
        }

    }

    /**
     * Hands media to the shared MediaSyncController for asynchronous sending, unlike
     * doMediaSyncNow, which calls the subclass controller's sync directly.
     */
    private void startMediaSyncService() {
        MediaSyncController.getInstance().sendMediasAsynchronously();
    }

    public Context getContext() {
        return this.context;
    }

    public SyncResult getSyncResult() {
        return this.syncResult;
    }

    /**
     * Returns empty text here; subclasses can override these two getters.
     */
    public String getUser() {
        return "";
    }

    public String getWorkspace() {
        return "";
    }

}
