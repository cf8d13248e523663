package com.google.android.gms.internal.measurement;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Executor helpers of the chat client: work is handed to an executor only while it is enabled (not
 * shut down), and a rejected or refused task gives null instead of an exception.
 */
public final class ExecutorHelpers {
    private ExecutorHelpers() {}

    /** An executor is enabled while it is neither shut down nor terminated. */
    public static boolean isEnabled(ExecutorService executor) {
        return !executor.isShutdown() && !executor.isTerminated();
    }

    /** Submits the task when the executor is enabled; null when it is not or it rejects the task. */
    public static <T> Future<T> submitIfEnabled(ExecutorService executor, Callable<T> task) {
        if (!isEnabled(executor)) {
            return null;
        }
        try {
            return executor.submit(task);
        } catch (RejectedExecutionException e) {
            return null;
        }
    }

    /** Runs the runnable on the executor when it is enabled; a rejection is dropped. */
    public static void executeIfEnabled(ExecutorService executor, Runnable task) {
        if (!isEnabled(executor)) {
            return;
        }
        try {
            executor.execute(task);
        } catch (RejectedExecutionException ignored) {
        }
    }

    /**
     * Runs the task on a new single-thread executor whose thread carries the given name; the
     * executor is shut down after the task, so the thread ends with it.
     */
    public static <T> Future<T> submitOnNamedThread(String name, Callable<T> task) {
        ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, name));
        try {
            return executor.submit(task);
        } finally {
            executor.shutdown();
        }
    }
}
