package app.chat;

import app.params.InitParams;
import handler.InitResultHandler;

import com.google.android.gms.internal.measurement.r8_2;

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
     * Queues a QueuedInitTask on ChatManager.cacheExecutor through r8_2.s. If no executor has been
     * set, nothing is queued and null is returned.
     */
    @Override // java.util.concurrent.Callable
    public final Object call() {
        ExecutorService executorService = ChatManager.cacheExecutor;
        if (executorService != null) {
            return r8_2.s(executorService, new QueuedInitTask(this.config, this.callback));
        }
        return null;
    }
}
