/*
 * Flags a timeout after a set number of one-second ticks: start schedules a TickTask that fires at
 * once and then every second, and it sets timedOut when its count equals timeOutLimit. Callers
 * poll wasTimeOutExceeded; stop cancels the timer and the task.
 */
package com.cyvavik.umovandroid.sync;

import java.util.Timer;
import java.util.TimerTask;

public class TimeOutController {
    public volatile boolean timedOut;
    public final long timeOutLimit;
    public Timer timer;
    public TickTask timerTask;

    public TimeOutController(long timeOutLimit) {
        this.timeOutLimit = timeOutLimit;
    }

    public void start() {
        timerTask = new TickTask();
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public boolean wasTimeOutExceeded() {
        return timedOut;
    }

    class TickTask extends TimerTask {
        public int ticks = 0;

        @Override
        public void run() {
            ticks++;
            // The first tick runs with no delay, so a limit of 3 sets the flag about two seconds
            // after start.
            if (ticks == timeOutLimit) {
                timedOut = true;
            }
        }
    }
}
