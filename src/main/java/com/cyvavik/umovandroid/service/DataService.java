package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;

import java.util.ArrayList;

/**
 * State of the local data as a whole: the checks after a sync, after an interrupted extraction
 * and after a version change, and the reset of the tables.
 */
public class DataService extends Service {
    public DataService(Context context) {
        super(context);
    }

    /**
     * Drops the historicals and the suspended activities that the data just received left without
     * their task or activity.
     */
    public void checkDataIntegrityAfterSync() {
        getServiceProvider().getService(ActivityHistoricalService.class).checkHistoricalsIntegrity();
        getServiceProvider().getService(SuspendedActivityAndTaskService.class).checkSuspendedActivityIntegrity();
    }

    /**
     * Online only while the next login is marked to need the server or no agent is stored yet.
     */
    public boolean mustLoginBeOnlineOnly() {
        MobileParametersService mobileParametersService = getServiceProvider().getService(MobileParametersService.class);
        mobileParametersService.loadMobileParameters();
        if (mobileParametersService.getMobileParameters().isNextLoginNeedsToBeOnline()) {
            return true;
        }
        return !getServiceProvider().getService(AgentService.class).thereIsAgentOnApp();
    }

    /**
     * Ok, with the message to ask, when the first-day sync is mandatory and no sync ran today.
     */
    public DataResult<Void> mustShowSuggestionToSyncOnLogin() {
        boolean mustSync = getServiceProvider().getService(SystemParametersService.class).mustSyncOnFirstDayOperation(null);
        String message = mustSync ? getContext().getString(R.string.mandatorySyncMessage) : "";
        return new DataResult<>(mustSync, message, new ArrayList<Void>());
    }

    /**
     * Empties the data tables, the historicals too when resetHistorical, in one transaction.
     */
    public void resetData(boolean resetHistorical) {
        DataBaseManager dataBaseManager = DataBaseManager.getInstance(getContext());
        try {
            dataBaseManager.beginDatabaseTransaction();
            dataBaseManager.deleteTablesContentOnDataReset(resetHistorical);
            dataBaseManager.setTransactionSuccessful();
        } finally {
            dataBaseManager.endDataBaseTransaction();
        }
        SystemParametersService.releaseInstanceSystemParameters();
    }

    /**
     * An extraction that did not end leaves partial data: it is reset, the collected historicals
     * kept, and the next login must fetch everything again.
     */
    public void verifyExtractionError() {
        SystemParametersService systemParametersService = getServiceProvider().getService(SystemParametersService.class);
        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        if (systemParameters.isIncompleteExtraction()) {
            resetData(false);
            MobileParametersService mobileParametersService = getServiceProvider().getService(MobileParametersService.class);
            mobileParametersService.loadMobileParameters();
            mobileParametersService.forceNextLoginOnline(true);
        }
    }

    /**
     * A new version of the app stores its version and logs in online once.
     */
    public void verifyVersionChange() {
        VersionService versionService = new VersionService(getContext());
        if (versionService.wasVersionChanged()) {
            versionService.saveCurrentVersion();
            MobileParametersService mobileParametersService = getServiceProvider().getService(MobileParametersService.class);
            mobileParametersService.loadMobileParameters();
            mobileParametersService.forceNextLoginOnline(true);
        }
    }
}
