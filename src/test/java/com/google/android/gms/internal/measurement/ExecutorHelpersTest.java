/*
 * Checks the ExecutorHelpers guards around an ExecutorService: work is accepted only while the
 * executor is not shut down, a refused submit returns null, a refused execute does nothing, and a
 * named submit runs on a thread carrying that name.
 */
package com.google.android.gms.internal.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class ExecutorHelpersTest {
    @Test
    public void submitRunsWhileEnabledAndGivesNullOnceShutDown() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        assertTrue(ExecutorHelpers.isEnabled(executor));
        // While enabled, submitIfEnabled returns a real future; its result is 3 from 1 + 2.
        assertEquals(Integer.valueOf(3), ExecutorHelpers.submitIfEnabled(executor, () -> 1 + 2).get(5, TimeUnit.SECONDS));
        executor.shutdown();
        assertFalse(ExecutorHelpers.isEnabled(executor));
        // After shutdown isEnabled turns false, and submit gives null instead of throwing.
        assertNull(ExecutorHelpers.submitIfEnabled(executor, () -> 1));
    }

    @Test
    public void executeSkipsAShutDownExecutor() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        AtomicInteger runs = new AtomicInteger();
        ExecutorHelpers.executeIfEnabled(executor, runs::incrementAndGet);
        // shutdownNow plus awaitTermination make the second executeIfEnabled meet a terminated
        // executor, so the counter stays at the one run from before.
        executor.shutdownNow();
        executor.awaitTermination(5, TimeUnit.SECONDS);
        ExecutorHelpers.executeIfEnabled(executor, runs::incrementAndGet);
        assertEquals(1, runs.get());
    }

    @Test
    public void namedRunUsesItsOwnThread() throws Exception {
        // The result is the running thread's name, which must equal the requested name.
        assertEquals("lcp_init", ExecutorHelpers.submitOnNamedThread("lcp_init", () -> Thread.currentThread().getName()).get(5, TimeUnit.SECONDS));
    }
}
