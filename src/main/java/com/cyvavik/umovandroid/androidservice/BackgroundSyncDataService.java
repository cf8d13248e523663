/*
 * Foreground service that drives the ReceiveBackgroundData and SendBackgroundData timer
 * singletons. The first start command shows the notification and starts both timers with the
 * intervals and the active-to-work flag from the intent extras. Later commands while running only
 * restart the timers, and only when updateTimersOnRunningService is set. Destruction and task
 * removal both go through cleanUp, which leaves the foreground, clears the running flag and stops
 * both timers.
 */
package com.cyvavik.umovandroid.androidservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.androidservice.backgroundsyncdata.ReceiveBackgroundData;
import com.cyvavik.umovandroid.androidservice.backgroundsyncdata.SendBackgroundData;
import com.cyvavik.umovandroid.service.LocalNotificationService;

import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroundSyncDataService extends Service {

   
    /**
     * Marks whether the timers have been started. getAndSet claims this atomically, so two start
     * commands cannot both start them.
     */
    private final AtomicBoolean alreadyRunning = new AtomicBoolean(false);

    private void cleanUp(){
        try {
            // A failure here is logged so that the flag reset and timer stops below still run.
            stopForeground(true);
        } catch (Exception e) {
            Log.e("uMov", e.toString());
        }
        alreadyRunning.set(false);
        ReceiveBackgroundData.getInstance().stopTimer();
        SendBackgroundData.getInstance().stopTimer();
    }

    private boolean getOnlyDoAutomaticSyncWhenAgentIsActiveToWork(Intent intent){
        return intent.getBooleanExtra("onlyDoAutomaticSyncWhenAgentIsActiveToWork", false);
    }

    private int getReceiveDataTimeInterval(Intent intent){
        return intent.getIntExtra("receiveDataTimeInterval", 0);
    }

    private int getSendDataTimeInterval(Intent intent){
        return intent.getIntExtra("sendDataTimeInterval", 0);
    }

    private boolean getUpdateTimersOnRunningService(Intent intent){
        return intent.getBooleanExtra("updateTimersOnRunningService", false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        cleanUp();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        boolean updateTimersOnRunningService = getUpdateTimersOnRunningService(intent);
        boolean onlyDoAutomaticSyncWhenAgentIsActiveToWork = getOnlyDoAutomaticSyncWhenAgentIsActiveToWork(intent);
        int receiveDataTimeInterval = getReceiveDataTimeInterval(intent);
        int sendDataTimeInterval = getSendDataTimeInterval(intent);

        // getAndSet(true) returns the previous value. True means the timers are already running,
        // so the else branch runs only on the first start after creation or after cleanUp.
        if (alreadyRunning.getAndSet(true)) {
            if (updateTimersOnRunningService) {
                // Both timers are restarted with the new intervals and the same active-to-work
                // flag.
                ReceiveBackgroundData.getInstance().restartTimer(receiveDataTimeInterval, onlyDoAutomaticSyncWhenAgentIsActiveToWork);
                SendBackgroundData.getInstance().restartTimer(sendDataTimeInterval, onlyDoAutomaticSyncWhenAgentIsActiveToWork);
            }
        } else {
            LocalNotificationService localNotificationService = new LocalNotificationService(this);
            startForeground(222,localNotificationService.
                    createFastForegroundNotification(getString(R.string.backgroundDataSync),
                            R.drawable.send_and_get_data_from_background_sync));
            ReceiveBackgroundData.getInstance().startTimer(receiveDataTimeInterval, onlyDoAutomaticSyncWhenAgentIsActiveToWork);
            SendBackgroundData.getInstance().startTimer(sendDataTimeInterval, onlyDoAutomaticSyncWhenAgentIsActiveToWork);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // stopSelf leads to onDestroy, which calls cleanUp again. Its steps therefore run twice on
        // this path.
        cleanUp();
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

}
