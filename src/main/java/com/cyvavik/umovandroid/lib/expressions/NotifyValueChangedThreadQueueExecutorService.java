/*
 * Runs submitted tasks one at a time on a single-thread pool with an unbounded FIFO queue, or
 * inline on the caller's thread while turnOff is set. getInstance lazily creates one shared
 * instance. clearThreadPoolExecutor drops queued tasks without stopping the one running, and
 * thereAreNotTasksRunningOrWaitingForRun blocks the caller until the pool is idle.
 */
package com.cyvavik.umovandroid.lib.expressions;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NotifyValueChangedThreadQueueExecutorService {

    public static NotifyValueChangedThreadQueueExecutorService instance;

    public final ThreadPoolExecutor threadPoolExecutor;
    public boolean turnOff;

    private NotifyValueChangedThreadQueueExecutorService() {
        // Core and maximum size of 1 keep a single worker, so tasks run in submission order.
        this.threadPoolExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    }

    public static NotifyValueChangedThreadQueueExecutorService getInstance() {
        if (instance == null) instance = new NotifyValueChangedThreadQueueExecutorService();
        return instance;
    }

    public void clearThreadPoolExecutor() {
        this.threadPoolExecutor.getQueue().clear();
    }

    public synchronized void runTaskOnThreadPoolExecutor(Runnable runnable) {
        if (turnOff) {
            runnable.run();
        } else {
            this.threadPoolExecutor.execute(runnable);
        }
    }

    public void setTurnOffThreadPoolExecutor(boolean turnOff) {
        this.turnOff = turnOff;
    }

    public boolean thereAreNotTasksRunningOrWaitingForRun(boolean allowWho) {
        // busy-waits until the executor is idle and its queue is empty
        while (this.threadPoolExecutor.getActiveCount() != 0 || !this.threadPoolExecutor.getQueue().isEmpty()) {
        }

        // allowWho adds a 50 ms pause after the pool drains; the method returns true in every
        // case.
        if (allowWho) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                Log.e("uMov", e.toString());
            }
        }

        return true;
    }
}
