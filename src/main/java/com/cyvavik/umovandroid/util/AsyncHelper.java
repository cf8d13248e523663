/*
 * Lets a caller on the Android main thread hand work to one shared background thread and block
 * until it finishes, while on any other thread the work simply runs inline. Tasks posted to the
 * executor run one at a time in submission order, so main-thread calls are serialized.
 * runWaitAndReturnValue records failures to Crashlytics and logs them, then returns null instead
 * of throwing.
 */
package com.cyvavik.umovandroid.util;

import android.os.Looper;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public class AsyncHelper {
    /**
     * One worker thread; a task there that itself calls runAndWait runs inline, because that
     * thread is not the main thread, so nesting never waits on its own queue.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Runs on the caller's thread; the latch is counted down even when the runnable throws, so a
     * waiting thread is always released.
     */
    public static void runAndCountDown(Runnable runnable,
                                       final CountDownLatch countDownLatch) {
        runThenCountDown(runnable, countDownLatch);
    }

    private static boolean isRunningOnMainThread() {
        return (Thread.currentThread() == Looper.getMainLooper().getThread());
    }

    private static void runThenCountDown(Runnable runnable, CountDownLatch countDownLatch) {
        try {
            runnable.run();
        } finally {
            countDownLatch.countDown();
        }
    }

    /**
     * On the main thread a runtime exception from the runnable stays on the worker thread and is
     * not rethrown here; on other threads it propagates to the caller.
     */
    public static void runAndWait(Runnable runnable) {
        if (isRunningOnMainThread()) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            executor.execute(() -> runThenCountDown(runnable, countDownLatch));
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without waiting further, so the runnable
                // may still be running.
                Thread.currentThread().interrupt();
            }
        } else {
            runnable.run();
        }
    }

    public static <T> T runWaitAndReturnValue(Callable<T> callable) {
        if (isRunningOnMainThread()) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            final AtomicReference<T> returnValue = new AtomicReference<>();

            executor.execute(() -> {
                try {
                    T value = callable.call();
                    returnValue.set(value);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("uMov", e.toString());
                } finally {
                    countDownLatch.countDown();
                }
            });

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Thread.currentThread().interrupt();
            }

            // Null when the callable returned null, when it threw, or when the wait was
            // interrupted before it finished.
            return returnValue.get();
        } else {
            try {
                return callable.call();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("uMov", e.toString());
            }
        }
        return null;
    }
}
