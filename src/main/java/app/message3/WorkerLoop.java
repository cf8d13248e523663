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

    @Override // java.util.concurrent.Callable
    public final Object call() {
        MessageSyncManager manager = this.owner;
        LinkedBlockingDeque<MessageSyncRunner2> linkedBlockingDeque = manager.pendingRunners;
        LogTag tag = LogTag.MESSAGE_SYNC;
        int i = this.workerId;
        String str = "running worker#" + i + ".";
        Logger.debugWithTag(tag, str);
        // Both conditions are rechecked only after a runner finishes or take() throws. A worker
        // blocked in take() keeps waiting until an item arrives or it is interrupted.
        while (ExecutorHelpers.isEnabled(this.executor) && manager.context.useLocalCache.get()) {
            LogTag tag2 = LogTag.MESSAGE_SYNC;
            Logger.debugWithTag(tag2, "worker#" + i + " waiting...");
            MessageSyncRunner2 runner = null;
            try {
                runner = linkedBlockingDeque.take();
                String str2 = "worker#" + i + " take " + runner + ", remaining queueSize: " + linkedBlockingDeque.size();
                Logger.debugWithTag(tag2, str2);
                runner.run3();
                Logger.debugWithTag(tag2, "worker#" + i + " run done for " + runner);
            } catch (Exception e) {
                LogTag tag3 = LogTag.MESSAGE_SYNC;
                Logger.debugWithTag(tag3, "worker#" + i + " interrupted " + runner);
            }
        }
        Logger.debugWithTag(LogTag.MESSAGE_SYNC, "finished worker#" + i);
        return Unit.INSTANCE;
    }
}
