/*
 * Runs periodic background downloads: a Timer fires every configured number of minutes, and each
 * tick hands the work to a fresh thread. That thread checks that no data sync is running and that
 * the agent may sync automatically. It then pushes pending local data through its own
 * SendBackgroundData and only downloads if that succeeds. The download is skipped while received
 * packages still await extraction, and in that case a runtime flag is set asking for a sync after
 * extraction. restartTimer cancels the current timer before scheduling a new one.
 */
package com.cyvavik.umovandroid.androidservice.backgroundsyncdata;

import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.SyncPackageService;
import com.cyvavik.umovandroid.sync.BackgroundSyncHelper;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.Timer;
import java.util.TimerTask;

public class ReceiveBackgroundData {

    private static ReceiveBackgroundData instance;

    private final Context context;
    private final AgentService agentService;
    private final SendBackgroundData sendBackgroundData;
    private final FeatureToggle featureToggle;
    private final SyncPackageService syncPackageService;
    private Timer timer;
    private static final int ONE_MINUTE = 1000*60;

    public static ReceiveBackgroundData getInstance() {
        if (instance == null) {
            instance = new ReceiveBackgroundData();
        }
        return instance;
    }

    private ReceiveBackgroundData() {
        context = UMovApplication.getInstance().getApplicationContext();
        agentService = new AgentService(context);
        sendBackgroundData = new SendBackgroundData();
        FeatureToggleService featureToggleService = new FeatureToggleService(context);
        featureToggle = featureToggleService.getFeatureToggle();
        syncPackageService = new SyncPackageService(context);
    }

    /**
     * Returns true to allow the download. With the bypass toggle on it always syncs and clears the
     * force flag. Otherwise one or more stored packages block the sync and set the force flag,
     * while zero packages allow it and clear the flag.
     */
    private boolean mustDoSynchronize(){

        if (featureToggle.isEnableReceiveDataBackgroundSyncByPassPackagesToExtractCheck()){
            AppRuntime.getInstance().setForceBackgroundSyncAfterExtractDataFromBackgroundSync(false);
            return true;
        }else {
            if (syncPackageService.getRecordsCount() > 0){
                AppRuntime.getInstance().setForceBackgroundSyncAfterExtractDataFromBackgroundSync(true);
                return false;
            }else {
                AppRuntime.getInstance().setForceBackgroundSyncAfterExtractDataFromBackgroundSync(false);
                return true;
            }
        }
    }

    private boolean sendHistoricalBeforeAskData(){
        return sendBackgroundData.sendData();
    }

    /**
     * The interval is in minutes. A zero or negative value stops the old timer and schedules
     * nothing.
     */
    public void restartTimer(int receiveDataTimeInterval, boolean onlyDoAutomaticSyncWhenAgentIsActiveToWork){
        stopTimer();
        startTimer(receiveDataTimeInterval, onlyDoAutomaticSyncWhenAgentIsActiveToWork);
    }

    public void startTimer(int receiveDataTimeInterval, boolean onlyDoAutomaticSyncWhenAgentIsActiveToWork) {

        if (receiveDataTimeInterval>0){
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {

                    // Each tick's work runs on a new thread, so a slow sync does not hold up the
                    // Timer thread's schedule.
                    new Thread(()->{

                        if (UMovApplication.getInstance().thereIsNoRunningDataSync()) {
                            if (agentService.agentCanDoAutomaticSync(onlyDoAutomaticSyncWhenAgentIsActiveToWork)) {
                                // If the upload of pending data fails, the download is skipped for
                                // this tick.
                                if (sendHistoricalBeforeAskData()) {
                                    if (mustDoSynchronize()) {
                                        new BackgroundSyncHelper(context).doBackgroundSync();
                                    }
                                }
                            }
                        }

                    }).start();
                }
            };

            // The first run comes after 30 seconds, then one run per interval: for 15 minutes the
            // period is 15 * 60000 = 900000 ms.
            timer.schedule(timerTask, 30000, receiveDataTimeInterval*ONE_MINUTE);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why startTimer always builds a new
     * one.
     */
    public void stopTimer(){
        if (timer!=null)
            timer.cancel();
    }
}
