package app.chat;

import app.params.InitParams;
import handler.InitResultHandler;

import com.google.android.gms.internal.measurement.ExecutorHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class ExecutorInitTask implements Callable {
    
    public final InitParams config;
    public final InitResultHandler callback;

    public ExecutorInitTask(InitParams initParams, InitResultHandler initResultHandler) {
        this.config = initParams;
        this.callback = initResultHandler;
    }

    /**
     * Queues a QueuedInitTask on ChatManager.cacheExecutor through ExecutorHelpers.submitIfEnabled. If no executor has been
     * set, nothing is queued and null is returned.
     */
    @Override // java.util.concurrent.Callable
    public final Object call() {
        ExecutorService executorService = ChatManager.cacheExecutor;
        if (executorService != null) {
            return ExecutorHelpers.submitIfEnabled(executorService, new QueuedInitTask(this.config, this.callback));
        }
        return null;
    }
}
