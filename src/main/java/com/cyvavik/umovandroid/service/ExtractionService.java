/*
 * Extracts the data received by a sync into the local database and runs the cleanup that follows
 * it, and can test the device for root access. startExtraction sets the static extracting flag and
 * a stored incomplete-extraction parameter, opens a database transaction when needed, and hands
 * the data to ExtractionManager. On an OK result it runs follow-up steps that depend on whether
 * the header stat is 23 (the send-background-data request). The transaction is marked successful
 * only when every step finishes without an exception, and the finally block always ends it and
 * clears the extracting flag. After a full sync with root lock enabled, a positive root check
 * sends the user back to login.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.os.Build;

import android.util.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.scottyab.rootbeer.RootBeerNative;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.androidservice.managers.GpsTrackingServiceManager;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SyncPackage;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.sync.extraction.ExtractionListener;
import com.cyvavik.umovandroid.sync.extraction.ExtractionManager;
import com.cyvavik.umovandroid.sync.historical.HistoricalManager;
import com.cyvavik.umovandroid.util.UMovMeLocale;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import rootdetection.RootDetector;
import rootdetection.RootPaths;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ExtractionService extends Service {

    /**
     * Static, so it is shared by every instance. prepareToExtract sets it, startExtraction's
     * finally block clears it, and thereIsNoDataExtraction reads it.
     */
    public static boolean extracting;

    public final SystemParametersService systemParametersService;
    /**
     * Read once in the constructor. setIncompletedExtraction changes and persists this same
     * object, and the root check reads its lock switch from it.
     */
    public final SystemParameters systemParameters;

    public final SyncPackageService syncPackageService;
    public final TaskService taskService;
    public final FeatureToggleService featureToggleService;
    public final ActivityTaskService activityTaskService;
    public final DowntimeService downtimeService;

    /**
     * Every collaborator service is built here from the context, so each instance carries its own
     * set of them.
     */
    public ExtractionService(Context context) {
        super(context);

        systemParametersService = new SystemParametersService(getContext());
        systemParameters = systemParametersService.getSystemParameters();
        syncPackageService = new SyncPackageService(getContext());
        taskService = new TaskService(getContext());
        featureToggleService = new FeatureToggleService(getContext());
        activityTaskService = new ActivityTaskService(getContext());
        downtimeService = new DowntimeService(getContext());
    }

    public void startExtraction(HistoricalManager historicalManager, SyncHeader syncHeader, SyncResult syncResult,
                                ExtractionListener extractionListener, String resultDataFromAlreadyCompletedSync, ProcessingDialog processingDialog) {
        // Fetched before the try so both the catch block and the login-redirect branches can use
        // it.
        ClearDataService clearDataService = getServiceProvider().getService(ClearDataService.class);
        // Runs before the try. The finally block resets extracting, but the incomplete flag is
        // cleared only after the extraction call returns, so a failed extraction leaves it set in
        // the stored parameters.
        prepareToExtract();

        boolean isFromOnlySendBackgroundDataRequest = isExtractionFromOnlySendBackgroundDataRequest(syncHeader);
        DataBaseManager dataBaseManager = DataBaseManager.getInstance(getContext());
        // A full sync (stat other than 23) always opens its own transaction. A stat 23 request
        // opens one only when none is active, and otherwise runs inside the caller's transaction.
        boolean isUsesDatabaseTransaction = mustUsesDatabaseTransaction(isFromOnlySendBackgroundDataRequest, dataBaseManager);
        if (isUsesDatabaseTransaction) {
            dataBaseManager.beginDatabaseTransaction();
        }

        try {
            ExtractionManager extractionManager = new ExtractionManager(getContext(), isFromOnlySendBackgroundDataRequest);

            // A stat 23 request extracts only the result string of a sync that already completed.
            // A full sync extracts every stored package and then deletes them all.
            if (isFromOnlySendBackgroundDataRequest) {
                extractionManager.extractSinglePackage(resultDataFromAlreadyCompletedSync, syncResult);
            } else {
                extractionManager.extractData(syncPackageService, syncResult, extractionListener);
                syncPackageService.deleteAll();
            }

            setIncompletedExtraction(false);

            if (syncResult.isStatusOk()) {
                if (isFromOnlySendBackgroundDataRequest) {
                    clearHistoricalData(historicalManager);
                } else {
                    // The feature toggle is released here, before getFeatureToggle is read a few
                    // steps below, so that check runs after the release.
                    featureToggleService.releaseFeatureToggle();
                    UMovMeLocale.releaseInstance();
                    transformFieldsWithLinearDistanceFunctionInVisibleTTLinearDistanceFieldType();
                    clearHistoricalData(historicalManager);
                    deleteWorkingJourneySchedule();
                    if (!featureToggleService.getFeatureToggle().isDisableDeleteTasksAlreadyFinalized()) {
                        deleteAlreadyFinalizedTasks(syncHeader);
                    }
                    // This method and deleteAlreadyFinalizedTasks also skip stat 23 internally. In
                    // this branch stat is never 23, so those guards always pass here.
                    checkDataIntegrityAfterSync(syncHeader);
                    changeActivityTaskConfirmClosure();
                    GpsTrackingServiceManager.getInstance().setGeoCoordinateCapturePolicyRecordsReceivedOnExtraction(extractionManager.isGeoCoordinateCapturePolicyRecordsReceived());

                    // The root check runs only after an OK full sync. When it fires, the result is
                    // marked as an invalid login and the multimedia download is skipped.
                    if (mustAppGoOutWhenHasRootAccess()) {
                        String message = getContext().getResources().getString(R.string.rootErrorMessage);
                        syncResult.setInvalidLoginFromInsideApplication(true);
                        clearDataService.showMessageAndBackToLoginScreen(message, true);
                    } else if (syncHeader.isFromForegroundSync()) { // Só realiza o download do conteúdo dos campos de multimídia no caso de ser sincronização em primeiro plano
                        DownloadMultimediaSectionFieldsContentAfterSyncService downloadMultimediaSectionFieldsContentAfterSyncService = new DownloadMultimediaSectionFieldsContentAfterSyncService(getContext());
                        downloadMultimediaSectionFieldsContentAfterSyncService.downloadMultimediaSectionFieldsContent(processingDialog);
                    }
                }
            } else {
                // On a non-OK result, stat 0 clears the invalid-login flag and shows nothing. A
                // non-zero stat shows the message when the flag is set, except when stat is 21.
                if (invalidLoginFromInsideApplication(syncHeader, syncResult)) {
                    if (syncHeader.getStat() != 21) {
                        String message = getContext().getResources().getString(R.string.invalidLoginFromInsideApplication);
                        clearDataService.showMessageAndBackToLoginScreen(message, false);
                    }
                }
            }

            if (!isFromOnlySendBackgroundDataRequest) {
                dataBaseManager.analyzeCustomFielValueAndCustomEntityEntryTables();
            }

            if (isUsesDatabaseTransaction) {
                // Reached only when no step above threw, so a failure ends the transaction without
                // this mark.
                dataBaseManager.setTransactionSuccessful();
            }

        } catch (Exception ex) {
            // Any exception flags an extraction error on the result, shows the message to the
            // user, and reports the exception to Crashlytics.
            syncResult.setExtractionError(true);
            clearDataService.showMessageAndBackToStartAfterExtractionError(ex.getMessage(), syncHeader);
            FirebaseCrashlytics.getInstance().recordException(ex);
        } finally {
            if (isUsesDatabaseTransaction) {
                dataBaseManager.endDataBaseTransaction();
            }
            setExtracting(false);
        }

        // Runs after the transaction has ended and even after a caught exception, but only for a
        // full sync.
        if (!isFromOnlySendBackgroundDataRequest) {
            downtimeService.loadDowntime();
        }
    }

    /**
     * Side effect: stat 0 forces the result's flag to false before returning false. Any other stat
     * returns the flag as it was set during extraction.
     */
    public boolean invalidLoginFromInsideApplication(SyncHeader syncHeader, SyncResult syncResult) {
        if (syncHeader.getStat() == 0) {
            syncResult.setInvalidLoginFromInsideApplication(false);
            return false;
        }

        return syncResult.isInvalidLoginFromInsideApplication();
    }

    /**
     * Extracts one given package as a one-element list. It does not touch the transaction, the
     * extracting flag or the incomplete-extraction parameter, and it passes false and a null
     * listener.
     */
    public void extractSinglePackage(SyncPackage syncPackage, SyncHeader syncHeader, SyncResult syncResult) {
        boolean isFromOnlySendBackgroundDataRequest = isExtractionFromOnlySendBackgroundDataRequest(syncHeader);
        ExtractionManager extractionManager = new ExtractionManager(getContext(), isFromOnlySendBackgroundDataRequest);
        List<SyncPackage> packagesList = Collections.singletonList(syncPackage);
        extractionManager.extractPackagesData(packagesList, syncResult, false, null);
    }

    public static void setExtracting(boolean isExtracting) {
        extracting = isExtracting;
    }

    public static boolean thereIsNoDataExtraction() {
        return !extracting;
    }

    /**
     * Writes the parameter back through update right away, so the flag is kept in storage and not
     * only in memory.
     */
    private void setIncompletedExtraction(boolean isIncompletedExtraction) {
        systemParameters.setIncompleteExtraction(isIncompletedExtraction);
        systemParametersService.update(systemParameters);
    }

    public void deleteAlreadyFinalizedTasks(SyncHeader syncHeader) {
        if (syncHeader.getStat() != 23) {
            taskService.deleteAlreadyFinalizedTasks();
        }
    }

    /**
     * A current agent whose working journey schedule id is 0 has every stored schedule deleted. A
     * non-zero id keeps them.
     */
    public void deleteWorkingJourneySchedule() {
        AgentService agentService = new AgentService(getContext());

        if (agentService.getCurrentAgent().getWorkingJourneyScheduleId() == 0) {
            WorkingJourneyScheduleService workingJourneyScheduleService = new WorkingJourneyScheduleService(getContext());
            workingJourneyScheduleService.deleteAll();
        }
    }

    /**
     * A null manager is accepted and nothing is cleared.
     */
    private void clearHistoricalData(HistoricalManager historicalManager) {
        if (historicalManager != null) {
            historicalManager.clearHistoricalData();
        }
    }

    private boolean mustUsesDatabaseTransaction(boolean isFromOnlySendBackgroundDataRequest, DataBaseManager dataBaseManager) {
        if (isFromOnlySendBackgroundDataRequest) {
            // Mesmo quando a extração de dados for em segundo plano (envio de dados em segundo plano), o controle da transditção também será deixado para o método que chamou
            return !dataBaseManager.thereIsActiveDatabaseTransaction();
        } else {
            // Para o caso de não ser uma extração de uma requisição do tipo "envio de dados em segundo plano" o controle da transação deve sempre ser realizado pelo método startExtraction
            return true;
        }
    }

    /**
     * Stat 23 marks a send-background-data request and drives every branch that separates it from
     * a full sync.
     */
    private boolean isExtractionFromOnlySendBackgroundDataRequest(SyncHeader syncHeader) {
        return syncHeader.getStat() == 23;
    }

    private void checkDataIntegrityAfterSync(SyncHeader syncHeader) {
        if (syncHeader.getStat() != 23) {
            DataService dataService = new DataService(getContext());
            dataService.checkDataIntegrityAfterSync();
        }
    }

    private void prepareToExtract() {
        setExtracting(true);
        setIncompletedExtraction(true);
    }

    private void changeActivityTaskConfirmClosure() {
        this.activityTaskService.changeActivityTaskConfirmClosure();
    }

    private void transformFieldsWithLinearDistanceFunctionInVisibleTTLinearDistanceFieldType() {
        FieldService fieldService = new FieldService(getContext());
        fieldService.transformFieldsWithLinearDistanceFunctionInVisibleTTLinearDistanceFieldType();
    }

    /**
     * Runs the command and returns its output split into lines, or null when it cannot run or prints
     * nothing. The process and the scanner over its output are released either way.
     */
    private String[] commandOutputLines(String command) {
        try {
            // Exec with a single string splits the command on whitespace. Both commands used here
            // are single words.
            Process process = Runtime.getRuntime().exec(command);
            try {
                InputStream inputStream = process.getInputStream();
                if (inputStream == null) {
                    return null;
                }
                // The delimiter "\\A" makes next() return the whole output as one token. Empty
                // output throws NoSuchElementException, which is caught and gives null.
                try (Scanner scanner = new Scanner(inputStream)) {
                    // Example: output "a\nb\n" gives ["a", "b"], because split drops trailing
                    // empty strings.
                    return scanner.useDelimiter("\\A").next().split("\n");
                }
            } finally {
                // Runs on every exit path, including the early null return.
                process.destroy();
            }
        } catch (IOException | NoSuchElementException e) {
            e.printStackTrace();
            return null;
        }
    }

    //======================================================================================================================================================================
    //Verifica se o aplicativo deve sair no caso de possuir acesso root ao dispositivo
    //======================================================================================================================================================================
    private boolean mustAppGoOutWhenHasRootAccess() {
        // The checks run in a fixed order and the method returns at the first hit. Later checks,
        // which start processes or call native code, run only when every earlier check found
        // nothing.
        if (!systemParameters.isEnableLockWithRoot()) {
            return false;
        }

        Context context = getContext();
        RootDetector rootDetector = new RootDetector(context);

        // The RootPaths arrays are copied into lists because containsAny takes a list.
        if (rootDetector.containsAny(new ArrayList<>(Arrays.asList(RootPaths.rootPackages)))) {
            return true;
        }
        if (rootDetector.containsAny(new ArrayList<>(Arrays.asList(RootPaths.suPaths)))) {
            return true;
        }
        if (RootDetector.isBinaryInPath("su")) {
            return true;
        }

        // The keys are matched as substrings of getprop lines, and the values are wrapped in
        // brackets as getprop prints them. Example: "[ro.secure]: [0]" contains "ro.secure" and
        // "[0]", so it counts.
        HashMap<String, String> buildProp = new HashMap<>();
        buildProp.put("ro.debuggable", "1");
        buildProp.put("ro.secure", "0");

        boolean propFound = false;
        String[] checkRoot = commandOutputLines("getprop");

        if (checkRoot != null) {
            // Every line is scanned even after a match; the flag only records that a match
            // happened.
            for (String line : checkRoot) {
                for (String key : buildProp.keySet()) {
                    if (line.contains(key)) {
                        String value = "[" + buildProp.get(key) + "]";
                        if (line.contains(value)) {
                            Log.v("RootDetector", key + " = " + value + " detected!");
                            propFound = true;
                        }
                    }
                }
            }
        }

        if (propFound) {
            return true;
        }

        String[] checkMounts = commandOutputLines("mount");

        boolean mountPointFound = false;
        if (checkMounts != null) {

            for (String line : checkMounts) {
                // The mount line layout is chosen by SDK. Above M the form is "dev on /system type
                // ext4 (rw,seclabel)", giving point token 2 and options token 5. Up to M the form
                // is "dev /system ext4 rw 0 0", giving tokens 1 and 3. The minimum lengths keep
                // those indexes in range.
                int sdk = Build.VERSION.SDK_INT;
                String[] token = line.split(" ");
                if ((sdk <= Build.VERSION_CODES.M && token.length < 4)
                        || (sdk > Build.VERSION_CODES.M && token.length < 6)) {
                    Log.e("RootDetector", "Error formatting mount line: " + line);
                    continue;
                }

                String mountPoint;
                String mountOptions;
                if (sdk > Build.VERSION_CODES.M) {
                    mountPoint = token[2];
                    mountOptions = token[5];
                } else {
                    mountPoint = token[1];
                    mountOptions = token[3];
                }

                for (int i = 0; i < RootPaths.mountPaths.length; i++) {
                    String path = RootPaths.mountPaths[i];

                    if (mountPoint.equalsIgnoreCase(path)) {
                        // The newer layout wraps the options in parentheses. Example:
                        // "(rw,seclabel)" becomes "rw,seclabel", which splits to "rw" and
                        // "seclabel", and "rw" matches.
                        if (sdk > Build.VERSION_CODES.M) {
                            mountOptions = mountOptions.replace("(", "");
                            mountOptions = mountOptions.replace(")", "");
                        }
                        String[] mountOpionArray = mountOptions.split(",");
                        for (String option : mountOpionArray) {
                            if (option.equalsIgnoreCase("rw")) {
                                mountPointFound = true;
                                Log.v("RootDetector", path + " path is mounted with rw permissions! " + line);
                                // Leaves only the option loop. Scanning continues over the
                                // remaining paths and lines.
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (mountPointFound) {
            return true;
        }

        // Build.TAGS may be null, hence the check before contains.
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        boolean checkWhich = false;
        Process process = null;
        try {
            // Any output line from "which su" counts as found. Any Throwable, including a missing
            // binary, leaves the result false.
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            checkWhich = in.readLine() != null;
        } catch (Throwable ignored) {
            // "which" unavailable: treated as not found
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        if (checkWhich) {
            return true;
        }

        boolean checkNative = false;
        boolean loadedNativeLib = RootBeerNative.wasNativeLibraryLoaded();
        if (!loadedNativeLib) {
            Log.e("RootDetector", "We could not load the native library to test for root");
        } else {
            // "su" is appended directly to each entry, so an entry must end with a separator:
            // "dir/" becomes "dir/su".
            String[] pathsWithSU = RootPaths.nativeRootPaths();
            String[] completePathsToCheckForRoot = new String[pathsWithSU.length];
            int length = pathsWithSU.length;
            for (int i = 0; i < length; i++) {
                completePathsToCheckForRoot[i] = pathsWithSU[i] + "su";
            }
            RootBeerNative rootBeerNative = new RootBeerNative();

            try {
                rootBeerNative.setLogDebugMessages(true);
                // A count above zero from the native check means root. The UnsatisfiedLinkError
                // catch keeps a failed native call from stopping the remaining check.
                int results = rootBeerNative.checkForRoot(completePathsToCheckForRoot);
                checkNative = results > 0;
            } catch (UnsatisfiedLinkError e) {
                // native check unavailable: treated as not rooted
            }
        }

        // The magisk PATH lookup runs as the last fallback even when the native library could not
        // be loaded.
        return checkNative || RootDetector.isBinaryInPath("magisk");

    }
}
