/*
 * Each start command promotes the service to foreground with the notification built in onCreate.
 * It then stops any earlier recording and timer, starts a new recording, and schedules a Timer
 * that counts elapsed minutes. When the count reaches the limit, the Timer task calls stopSelf.
 * onDestroy then leaves the foreground and stops the recording and the timer.
 */
package com.cyvavik.umovandroid.androidservice;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.LocalNotificationService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Foreground service that records audio into the file given by the intent extra audioFileName.
 * Recording stops once the number of minutes given by the extra maxRecordTimeForActivityTaskInMinutes
 * (default 1) has elapsed.
 */
public class AudioRecordForActivityTaskService extends Service {

    public static final String AUDIO_FILE_NAME = "audioFileName";
    public static final String MAX_RECORD_TIME_FOR_ACTIVITY_TASK_IN_MINUTES = "maxRecordTimeForActivityTaskInMinutes";
    /**
     * One minute in milliseconds, used as both the first delay and the period of the counter.
     */
    private static final int ONE_MINUTE = 60000;
    private AudioPlayerAndRecorderService audioPlayerAndRecorderService;
    private Timer timer;
    private int minutesAgo;
    private Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 333 is also the id given to startForeground, so both refer to the same notification.
        notification =new LocalNotificationService(getString(R.string.recordingAudio),
                333).getNotificationCompat();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);

        try {
            // When no start command created the recorder, the field is null. The resulting
            // exception is logged here instead of ending onDestroy early.
            audioPlayerAndRecorderService.stopRecord();
        }catch (Exception e){
            Log.i("uMov", e.toString());
        }

        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // If promotion to foreground throws anything, the service stops itself without
            // recording.
            startForeground(333, notification);
        }catch (Throwable e){
            Log.i("uMov", e.toString());
            stopSelf();
            return START_NOT_STICKY;
        }

        // A repeated start while recording cancels the old counter and stops the old recording, so
        // only one of each runs and the minute count restarts at 0.
        if (timer != null) {
            timer.cancel();
        }
        if (audioPlayerAndRecorderService != null) {
            try {
                audioPlayerAndRecorderService.stopRecord();
            }catch (Exception e){
                Log.i("uMov", e.toString());
            }
        }
        minutesAgo = 0;

        audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(getBaseContext());

        timer  = new Timer();

        String audioFileName = intent.getStringExtra(AudioRecordForActivityTaskService.AUDIO_FILE_NAME);
        final int maxRecordTimeForActivityTaskInMinutes = intent.getIntExtra(AudioRecordForActivityTaskService
                .MAX_RECORD_TIME_FOR_ACTIVITY_TASK_IN_MINUTES, 1);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                minutesAgo += 1;
                // Checked on the Timer thread after each minute. With a limit of 3, ticks at 1, 2
                // and 3 minutes set minutesAgo to 1, 2 and 3, and the third calls stopSelf. A
                // limit of 0 or below never matches.
                if (minutesAgo == maxRecordTimeForActivityTaskInMinutes) {
                    stopSelf();
                }
            }
        };

        timer.schedule(task, ONE_MINUTE, ONE_MINUTE);

        audioPlayerAndRecorderService.startRecord(audioFileName);

        return START_NOT_STICKY;
    }
}
