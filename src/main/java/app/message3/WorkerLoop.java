/*
 * One worker in a pool that drains MessageSyncManager's shared queue of MessageSyncRunner2 tasks.
 * Each worker blocks on the queue and runs one runner at a time. It keeps going while its executor
 * is enabled and the session's local cache flag is on, then logs and returns Unit.
 */
package app.message3;

import com.google.android.gms.internal.measurement.ExecutorHelpers;

import kotlin.Unit;
import logging.LogTag;
import logging.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;

public final class WorkerLoop implements Callable {
    public final MessageSyncManager owner;
    public final int workerId;
    public final ExecutorService executor;

    public WorkerLoop(MessageSyncManager messageSyncManager, int workerId, ExecutorService executorService) {
        this.owner = messageSyncManager;
        this.workerId = workerId;
        this.executor = executorService;
    }

    @Override
    public final Object call() {
        MessageSyncManager manager = this.owner;
        LinkedBlockingDeque<MessageSyncRunner2> pendingRunners = manager.pendingRunners;
        int i = this.workerId;
        Logger.debugWithTag(LogTag.MESSAGE_SYNC, "running worker#" + i + ".");
        // Both conditions are rechecked only between runners, so a worker blocked in take keeps
        // waiting until an item arrives or the thread is interrupted.
        while (ExecutorHelpers.isEnabled(this.executor) && manager.context.useLocalCache.get()) {
            Logger.debugWithTag(LogTag.MESSAGE_SYNC, "worker#" + i + " waiting...");
            MessageSyncRunner2 runner = null;
            try {
                // take removes the head of the shared deque, so each runner is run by only one
                // worker.
                runner = pendingRunners.take();
                Logger.debugWithTag(LogTag.MESSAGE_SYNC, "worker#" + i + " take " + runner + ", remaining queueSize: " + pendingRunners.size());
                runner.run();
                Logger.debugWithTag(LogTag.MESSAGE_SYNC, "worker#" + i + " run done for " + runner);
            } catch (Exception e) {
                Logger.debugWithTag(LogTag.MESSAGE_SYNC, "worker#" + i + " interrupted " + runner);
            }
        }
        Logger.debugWithTag(LogTag.MESSAGE_SYNC, "finished worker#" + i);
        return Unit.INSTANCE;
    }
}
