/*
 * Starts, updates or stops BackgroundSyncDataService according to the stored system parameters.
 * manageService first makes sure the send and receive singletons exist. It stops the service when
 * the user id is null or automatic background sync is off. Otherwise it starts the service with
 * both intervals and the agent-activity flag as intent extras. The two remembered intervals tell a
 * first start from a change: they are zero until a start and are reset to zero on stop. A start
 * with unchanged intervals still sends the intent, with updateTimersOnRunningService false.
 */
package com.cyvavik.umovandroid.androidservice.managers;

import android.content.Context;
import android.content.Intent;


import com.cyvavik.umovandroid.androidservice.BackgroundSyncDataService;
import com.cyvavik.umovandroid.androidservice.backgroundsyncdata.ReceiveBackgroundData;
import com.cyvavik.umovandroid.androidservice.backgroundsyncdata.SendBackgroundData;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.UMovUtils;

public class BackgroundSyncDataServiceManager {

    /**
     * Holds the singleton itself, despite its name.
     */
    private static BackgroundSyncDataServiceManager getInstance;

    /**
     * The receive and send intervals last passed to the service. Zero means nothing has been
     * started since creation or since the last stop.
     */
    private int currentAutomaticSyncPeriod;
    private int currentSendBackgroundDataDefaultInterval;

    public static BackgroundSyncDataServiceManager getInstance() {
        if (getInstance==null){
            getInstance = new BackgroundSyncDataServiceManager();
        }

        return getInstance;
    }

    /**
     * Calls getInstance only for its side effect of creating each singleton if it does not exist
     * yet.
     */
    private void initiateBackgroundInstances() {
        ReceiveBackgroundData.getInstance();

        SendBackgroundData.getInstance();
    }

    private void startService(Context context, SystemParameters systemParameters, boolean restartService){
        currentAutomaticSyncPeriod = systemParameters.getAutomaticSyncPeriod();
        currentSendBackgroundDataDefaultInterval = systemParameters.getSendBackgroundDataDefaultInterval();

        Intent intentGPSTrackingService = new Intent(context, BackgroundSyncDataService.class);
        intentGPSTrackingService.putExtra("receiveDataTimeInterval", currentAutomaticSyncPeriod);
        intentGPSTrackingService.putExtra("sendDataTimeInterval", currentSendBackgroundDataDefaultInterval);
        intentGPSTrackingService.putExtra("onlyDoAutomaticSyncWhenAgentIsActiveToWork", systemParameters.isOnlyDoAutomaticSyncWhenAgentIsActiveToWork());
        intentGPSTrackingService.putExtra("updateTimersOnRunningService", restartService);

        // A restart targets a service that is already running, so plain startService is used. A
        // fresh start on Oreo or later goes through startForegroundService instead.
        if (restartService){
            context.startService(intentGPSTrackingService);
        } else {
            if (UMovUtils.isOreoOrHigherVersion()) {
                context.startForegroundService(intentGPSTrackingService);
            } else {
                context.startService(intentGPSTrackingService);
            }
        }
    }

    /**
     * A zero stored period means nothing was started, so the call counts as a first start rather
     * than a change. For example, stored 15 and new 30 gives true, while stored 0 and new 30 gives
     * false.
     */
    private boolean wasChangedAutomaticSyncPeriodToGetData(SystemParameters systemParameters){
        if (this.currentAutomaticSyncPeriod == 0)
            return false;

        return systemParameters.getAutomaticSyncPeriod()!=this.currentAutomaticSyncPeriod;
    }

    private boolean wasChangedAutomaticSyncPeriodToSendData(SystemParameters systemParameters){
        if (this.currentSendBackgroundDataDefaultInterval == 0)
            return false;

        return systemParameters.getSendBackgroundDataDefaultInterval()!=this.currentSendBackgroundDataDefaultInterval;
    }

    public void manageService(Context context, boolean userIdAllocatedToNull) {
        initiateBackgroundInstances();

        if (userIdAllocatedToNull) {
            stopService(context);
        } else {
            SystemParameters systemParameters = new SystemParametersService(context).getSystemParameters();
            if (systemParameters.hasAutomaticBackgroundSync()) {
                boolean wasChangedAutomaticSyncPeriodToGetData = wasChangedAutomaticSyncPeriodToGetData(systemParameters);
                boolean wasChangedAutomaticSyncPeriodToSendData = wasChangedAutomaticSyncPeriodToSendData(systemParameters);

                // A change in either interval makes this a restart, and
                // updateTimersOnRunningService carries the same value to the service.
                boolean restartService = wasChangedAutomaticSyncPeriodToGetData || wasChangedAutomaticSyncPeriodToSendData;
                startService(context, systemParameters, restartService);
            } else {
                stopService(context);
            }
        }

    }

    /**
     * Resetting both intervals makes the next manageService a fresh start, which uses
     * startForegroundService on Oreo or later.
     */
    public void stopService(Context context) {
        this.currentAutomaticSyncPeriod = 0;
        this.currentSendBackgroundDataDefaultInterval = 0;

        Intent intentBackgroundSync = new Intent(context, BackgroundSyncDataService.class);
        context.stopService(intentBackgroundSync);
    }
}
