/*
 * Uploads locally recorded data in the background. Task conferences are confirmed and activity
 * historicals are sent through a BackgroundSyncController, while media goes to MediaSyncController
 * only when nothing else is pending. sendData does one pass and reports whether a follow-up
 * download may proceed. ReceiveBackgroundData calls it directly before downloading, and the timer
 * here calls it on its own schedule. The timer path also requires that no sync is running, that
 * the agent may sync automatically and that no received packages wait for extraction.
 */
package com.cyvavik.umovandroid.androidservice.backgroundsyncdata;

import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.service.SyncPackageService;
import com.cyvavik.umovandroid.service.TaskConferenceService;
import com.cyvavik.umovandroid.sync.BackgroundSyncController;
import com.cyvavik.umovandroid.sync.MediaSyncController;

import java.util.Timer;
import java.util.TimerTask;

public class SendBackgroundData {

    private static SendBackgroundData instance;

    private final Context context;
    private final ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;
    private final SyncHeaderService syncHeaderService;
    private final TaskConferenceService taskConferenceService;
    private final MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService;
    private final AgentService agentService;
    private final SyncPackageService syncPackageService;
    private Timer timer;

    /**
     * The constructor is public, and ReceiveBackgroundData builds its own instance with new, so
     * that instance is separate from the one returned here.
     */
    public static SendBackgroundData getInstance() {
        if (instance == null) {
            instance = new SendBackgroundData();
        }
        return instance;
    }

    public SendBackgroundData() {
        context = UMovApplication.getInstance().getApplicationContext();
        activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(context);
        syncHeaderService = new SyncHeaderService(context);
        taskConferenceService = new TaskConferenceService(context);
        mediaHistoricalReadyToBeSentService = new MediaHistoricalReadyToBeSentService(context);
        agentService = new AgentService(context);
        syncPackageService = new SyncPackageService(context);
    }

    /**
     * Converts seconds to milliseconds. startTimer passes its argument through this, so that
     * argument is read as seconds.
     */
    private int getIntervalInMilliseconds(int seconds){
        return seconds * 1000;
    }

    private boolean hasHistoricalToSend(){
        return activityHistoricalReadyToBeSentService.getRecordsCount() >0;
    }

    private boolean hasMediaReadyToSent() {
        return mediaHistoricalReadyToBeSentService.getRecordsCountThatCanBeSent() > 0;
    }

    private boolean hasTaskConference(){
        return taskConferenceService.getRecordsCount()>0;
    }

    private boolean thereAreNoPackagesToExtract(){
        return syncPackageService.getRecordsCount()==0;
    }

    /**
     * All three conditions must hold, so pending packages to extract block uploads as well as
     * downloads.
     */
    private boolean canSendData(boolean onlyDoAutomaticSyncWhenAgentIsActiveToWork){
        return UMovApplication.getInstance().thereIsNoRunningDataSync() &&
                agentService.agentCanDoAutomaticSync(onlyDoAutomaticSyncWhenAgentIsActiveToWork) && thereAreNoPackagesToExtract();
    }

    private BackgroundSyncController createBackgroundSyncController() {
        // A new header, and with it a new controller, is built on each pass that has data to send.
        SyncHeader syncHeader = syncHeaderService.createHeader(23, false);

        return new BackgroundSyncController(context, syncHeader,null);
    }

    public void restartTimer(int timeInMilliseconds, boolean onlyDoAutomaticSyncWhenAgentIsActiveToWork){
        stopTimer();
        startTimer(timeInMilliseconds, onlyDoAutomaticSyncWhenAgentIsActiveToWork);
    }

    /**
     * Returns false only when historicals were sent and the sync result was not OK. Having nothing
     * pending, a failed task confirmation, or conferences without historicals all return true, so
     * the caller goes on to download.
     */
    public boolean sendData(){
        boolean taskConfirmed = true;
        boolean thereIsTaskConference = hasTaskConference();
        boolean hasHistoricalToSend = hasHistoricalToSend();
        if (!thereIsTaskConference && !hasHistoricalToSend){

            //Send Media
            if (hasMediaReadyToSent()) {
                // Media is only considered when there are no conferences or historicals. Its
                // upload is started without waiting, so it does not affect the return value.
                MediaSyncController.getInstance().sendMediasAsynchronously();
            }

            return true;
        }

        BackgroundSyncController backgroundSyncController = createBackgroundSyncController();

        if (thereIsTaskConference) {
            taskConfirmed = backgroundSyncController.confirmTasks();

                // confirmTasks has just run on this controller, so the flag for confirming before
                // and after the transfer is cleared ahead of sync.
                backgroundSyncController.setMustConfirmTasksBeforeAndAfterTransferData(false);
        }

        if (taskConfirmed) {
            // When conferences were confirmed but there are no historicals, no sync runs.
            if (hasHistoricalToSend) {
                backgroundSyncController.sync();

                return backgroundSyncController.getSyncResult().isStatusOk();
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public void startTimer(int timeInMilliseconds, boolean onlyDoAutomaticSyncWhenAgentIsActiveToWork){

        if (timeInMilliseconds>0) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {

                    new Thread(()->{
                        if (canSendData(onlyDoAutomaticSyncWhenAgentIsActiveToWork)){
                            sendData();
                        }
                    }).start();

                }
            };

            // The same value is both the first delay and the period: an argument of 30 waits 30000
            // ms, then repeats every 30000 ms. A zero or negative value schedules nothing.
            timer.schedule(timerTask, getIntervalInMilliseconds(timeInMilliseconds), getIntervalInMilliseconds(timeInMilliseconds));
        }
    }

    public void stopTimer(){
        if (timer!=null)
            timer.cancel();
    }
}
