/*
 * Checks AsyncHelper's thread rule: called from the main thread, runAndWait hands the work to an
 * executor and blocks until it ends, while on any other thread the work runs inline on the caller.
 * A failure inside the work does not leave the main thread stuck, and runWaitAndReturnValue gives
 * null when its callable throws.
 */
package com.cyvavik.umovandroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AsyncHelperTest {

    @Test
    public void fromTheMainThreadTheWorkRunsOnTheExecutorAndTheCallerWaitsForIt() {
        Thread caller = Thread.currentThread();
        AtomicReference<Thread> runner = new AtomicReference<>();

        AsyncHelper.runAndWait(() -> {
            sleep(50);
            runner.set(Thread.currentThread());
        });

        // The work recorded its thread, and it must not be the test's main thread.
        assertNotSame(caller, runner.get());
    }

    @Test
    public void aFailingTaskStillReleasesTheMainThread() {
        AsyncHelper.runAndWait(() -> {
            throw new IllegalStateException("fails on the executor");
        });

        // The second call can only return if the failure in the first one released the main
        // thread.
        assertEquals("next", AsyncHelper.runWaitAndReturnValue(() -> "next"));
    }

    @Test
    public void aFailingCallableGivesNull() {
        assertNull(AsyncHelper.runWaitAndReturnValue(() -> {
            throw new Exception("read failed");
        }));
    }

    @Test
    public void offTheMainThreadTheWorkRunsInline() throws Exception {
        AtomicReference<Thread> runner = new AtomicReference<>();
        // A newly created thread is not Robolectric's main thread, so the helper should run the
        // work on it directly.
        Thread other = new Thread(() -> AsyncHelper.runAndWait(() -> runner.set(Thread.currentThread())));
        other.start();
        other.join();

        assertSame(other, runner.get());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
