/*
 * Runs background data sync as a foreground service. Its onCreate starts the send and receive
 * timers from the system parameters, and its onDestroy stops them. manageService decides whether
 * the service should run, and restarts it when the recorded intervals differ from the parameters.
 * The static fields hold the intervals in effect since the last start, are shared by every
 * instance, and are reset to zero by stop(). The Context and SystemParameters fields are read
 * once, when the instance is built.
 */
package com.cyvavik.umovandroid.androidservice.backgroundsyncdata;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyvavik.umovandroid.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.androidservice.ExceptionLogger;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.LocalNotificationService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.UMovUtils;

public class BackgroundSyncDataService extends Service {

    /**
     * Uses the application context rather than this service's own context, and start and stop send
     * their intents through it.
     */
    private final Context context = UMovApplication.getInstance().getApplicationContext();

    private final SystemParameters systemParameters = new SystemParametersService(context).getSystemParameters();

    /**
     * All four at zero means no start has been recorded, or stop() has reset them. The wasChanged
     * checks rely on this.
     */
    private static int currentSendBackgroundDataDefaultInterval;
    private static int currentSendBackgroundDataIntervalAfterSecondSyncCommunicationError;
    private static int currentSendBackgroundDataIntervalAfterFirstSyncCommunicationError;
    private static int currentAutomaticSyncPeriod;

    private SendBackgroundData sendBackgroundData;
    private ReceiveBackgroundData receiveBackgroundData;

    public BackgroundSyncDataService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sendBackgroundData = SendBackgroundData.getInstance();
        receiveBackgroundData = ReceiveBackgroundData.getInstance();

        UMovApplication
                .getInstance()
                .updateLastSyncStatusAndSendBackgroundDataInterval(true,
                        systemParameters.getSendBackgroundDataDefaultInterval());

        sendBackgroundData.startTimer(systemParameters.getSendBackgroundDataDefaultInterval(),
                systemParameters.isOnlyDoAutomaticSyncWhenAgentIsActiveToWork());
        receiveBackgroundData.startTimer(systemParameters.getAutomaticSyncPeriod(),
                systemParameters.isOnlyDoAutomaticSyncWhenAgentIsActiveToWork());
    }

    /**
     * Records the intervals about to take effect, then asks the platform to start the service. If
     * the service is already running, only onStartCommand runs again and onCreate does not, so the
     * timers keep their earlier intervals.
     */
    private void start() {
        currentAutomaticSyncPeriod = systemParameters.getAutomaticSyncPeriod();
        currentSendBackgroundDataDefaultInterval = systemParameters.getSendBackgroundDataDefaultInterval();
        currentSendBackgroundDataIntervalAfterFirstSyncCommunicationError = systemParameters.getSendBackgroundDataIntervalAfterFirstSyncCommunicationError();
        currentSendBackgroundDataIntervalAfterSecondSyncCommunicationError = systemParameters.getSendBackgroundDataIntervalAfterSecondSyncCommunicationError();

        Intent intent = new Intent(context, BackgroundSyncDataService.class);

        // Android 12 and above may refuse a foreground start. The refusal is logged and flagged on
        // the application rather than thrown.
        if (UMovUtils.isAndroid12OrHigherVersion()) {
            try {
                context.startForegroundService(intent);
            }
            catch (ForegroundServiceStartNotAllowedException e) {
                ExceptionLogger.logException(e);
                UMovApplication.getInstance().setForegroundServiceErrorOnBackgroundSyncData(true);
            }

        } else if (UMovUtils.isOreoOrHigherVersion()) {
            context.startForegroundService(intent);

        } else {
            context.startService(intent);
        }
    }

    private boolean wasChangedAutomaticSyncPeriodToGetData() {
        // Zero means no start has been recorded, so nothing counts as changed. A recorded 60 with
        // a parameter of 120 returns true.
        if (currentAutomaticSyncPeriod == 0) {
            return false;
        } else {
            return systemParameters.getAutomaticSyncPeriod() != currentAutomaticSyncPeriod;
        }
    }

    private boolean wasChangedAutomaticSyncPeriodToSendData() {
        // Reports a change only once some interval has been recorded. After that, any of the three
        // differing from its parameter returns true.
        if (currentSendBackgroundDataDefaultInterval == 0
                && currentSendBackgroundDataIntervalAfterFirstSyncCommunicationError == 0
                && currentSendBackgroundDataIntervalAfterSecondSyncCommunicationError == 0) {
            return false;
        } else {
            return systemParameters.getSendBackgroundDataDefaultInterval() != currentSendBackgroundDataDefaultInterval
                    || systemParameters.getSendBackgroundDataIntervalAfterFirstSyncCommunicationError() != currentSendBackgroundDataIntervalAfterFirstSyncCommunicationError
                    || systemParameters.getSendBackgroundDataIntervalAfterSecondSyncCommunicationError() != currentSendBackgroundDataIntervalAfterSecondSyncCommunicationError;
        }
    }

    public void manageService() {
        if (systemParameters.hasAutomaticBackgroundSync()) {
            boolean changedAutomaticSyncPeriodToGetData = wasChangedAutomaticSyncPeriodToGetData();
            boolean changedAutomaticSyncPeriodToSendData = wasChangedAutomaticSyncPeriodToSendData();
            // Stopping first lets the following start create a new instance, whose onCreate starts
            // the timers with the new intervals. With automatic sync disabled, the service is only
            // stopped.
            if (changedAutomaticSyncPeriodToGetData || changedAutomaticSyncPeriodToSendData) {
                stop();
            }
            start();
        } else {
            stop();
        }
    }

    public void stop() {
        currentAutomaticSyncPeriod = 0;
        currentSendBackgroundDataDefaultInterval = 0;
        currentSendBackgroundDataIntervalAfterFirstSyncCommunicationError = 0;
        currentSendBackgroundDataIntervalAfterSecondSyncCommunicationError = 0;
        Intent intent = new Intent(context, BackgroundSyncDataService.class);
        context.stopService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocalNotificationService notificationService = new LocalNotificationService(
                this, getString(R.string.data_synchronization_in_progress), 222);

        startForeground(222, notificationService.getNotificationCompat());

        // From Android 14, START_NOT_STICKY leaves the service dead once the system kills it. On
        // older versions, START_STICKY asks the system to recreate it.
        if (UMovUtils.isAndroid14OrHigherVersion()) {
            return START_NOT_STICKY;
        } else {
            return START_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendBackgroundData.stopTimer();
        receiveBackgroundData.stopTimer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
