/*
 * Job work that checks, every minute, for tasks whose execution time was exceeded. enqueueWork
 * first loads that data and enqueues only when such a task exists, recording any failure to
 * Crashlytics. onHandleWork replaces the shared static timer with one that calls verifyTasks.
 * verifyTasks builds the time service once, runs verifyAllTasks through
 * UMovApplication.executeSynchronized, and cancels the timer once no agent is logged in.
 */
package com.cyvavik.umovandroid.androidservice;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.TaskExceededExecutionTimeService;

import java.util.Timer;
import java.util.TimerTask;

public class TaskExceededExecutionJobIntentService extends JobIntentService {

    /**
     * Job id of this service.
     */
    public static final int JOB_ID = 1000;

    // Static: each enqueued work may get a new service instance, and its timer must replace the
    // one an earlier instance started.
    private static Timer timer;

    private TaskExceededExecutionTimeService taskExceededExecutionTimeService;

    /**
     * Enqueues work in to this service when there is a task whose execution time was exceeded.
     */
    public static void enqueueWork(Context context) {
        try {
            TaskExceededExecutionTimeService taskExceededExecutionTimeService = new TaskExceededExecutionTimeService(context);
            taskExceededExecutionTimeService.loadTaskTimeExceededActivityTask();
            if (taskExceededExecutionTimeService.thereIsTaskTimeExceededActivityTask()) {
                Intent intent = new Intent(context, TaskExceededExecutionJobIntentService.class);
                // Every call uses the same JOB_ID, so all work goes to one job.
                enqueueWork(context, TaskExceededExecutionJobIntentService.class, JOB_ID, intent);
            }
        }catch (Throwable e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void runVerifyAllTasks(){
        taskExceededExecutionTimeService.verifyAllTasks();
    }

    private void loadTaskExceededExecutionTimeService(){
        // The service and its loaded exceeded-time data are created on this instance's first tick
        // and reused on later ticks.
        if (taskExceededExecutionTimeService == null) {
            taskExceededExecutionTimeService = new TaskExceededExecutionTimeService(this);
            taskExceededExecutionTimeService.loadTaskTimeExceededActivityTask();
        }
    }

    private void verifyTasks(){
        try {
            loadTaskExceededExecutionTimeService();
            UMovApplication.getInstance().executeSynchronized(this::runVerifyAllTasks);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Runs even when verification threw. It cancels whatever timer the static field currently
        // holds, which may be one a newer onHandleWork created.
        if (!AgentService.isAgentLogged()) {
            timer.cancel();
        }
    }

    @Override
    public void onHandleWork(Intent intent) {
        // Verifies the tasks right away and then once a minute
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                verifyTasks();
            }
        };

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        // Delay 0, period 1 × 60 × 1000 = 60,000 ms. onHandleWork returns right after scheduling,
        // and the ticks continue on the Timer's own thread after the work completes.
        timer.schedule(timerTask, 0, 1 * 60 * 1000);
    }
}
