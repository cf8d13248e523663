/*
 * Checks that RefreshTask forgets futures that have finished and cancels the ones still pending
 * when cancelAll runs.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class RefreshTaskTest {

    @Test
    public void finishedTasksLeaveAndPendingOnesAreCancelled() throws Exception {
        RefreshTask executor = new RefreshTask(Executors.newSingleThreadExecutor());
        assertEquals(Integer.valueOf(7), executor.submit(() -> 7).get(5, TimeUnit.SECONDS));
        CountDownLatch release = new CountDownLatch(1);
        executor.submit(() -> { release.await(); return null; });
        Future<?> queued = executor.submit(() -> { });
        // The future list is read under its own lock; after the finished task leaves it, it holds
        // the blocked task and the queued one.
        synchronized (executor.getFutures()) {
            assertEquals(2, executor.getFutures().size());
        }
        // Cancelling with interrupt frees the blocked task, cancels the queued one and empties the
        // list.
        executor.cancelAll(true);
        assertTrue(queued.isCancelled());
        assertTrue(executor.getFutures().isEmpty());
        executor.shutdownNow();
    }
}
