/*
 * Settles a queued init request against the init that is already in place. call compares the
 * queued InitParams with the current ones through ChatManager.isSameInitParams. On a match it
 * merges a few settings into the live session parameters and reports success; otherwise it reports
 * failure. Either result goes through DispatchKt.runOnAppThread with the caller's
 * InitResultHandler.
 */
package app.chat;

import app.cache.DispatchKt;
import app.cache2.LocalCacheConfig;
import app.connect.CacheSessionState;
import app.connect.ChatCacheManager;
import app.params.InitParams;
import chat.sync2.ChannelActionLambda2;
import chat.sync2.ChannelBroadcastCallback;
import ei.z_2;
import handler.InitResultHandler;
import logging.Logger;

import java.util.concurrent.Callable;

public final class QueuedInitTask implements Callable {
    
    public final InitParams config;
    public final InitResultHandler callback;

    public QueuedInitTask(InitParams initParams, InitResultHandler initResultHandler) {
        this.config = initParams;
        this.callback = initResultHandler;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        ChatManager obj = ChatManager.INSTANCE;
        InitParams config = this.config;
        if (ChatManager.isSameInitParams(config)) {
            ChatCacheManager cacheManager = ChatManager.mainComponent;
            // With no main component the merge is skipped, but success is still reported below.
            if (cacheManager != null) {
                CacheSessionState sessionState = cacheManager.context;
                // compareAndSet changes the flag only when it is false, so running this again
                // leaves an already enabled cache untouched.
                sessionState.useLocalCache.compareAndSet(false, true);
                InitParams sessionParams = sessionState.params;
                Logger.debug("updateParams: " + config + ", current: " + sessionParams);

                // Only logLevel, the local cache config and taskQueue are taken from the queued
                // params; every other session parameter keeps its current value.
                sessionParams.logLevel = config.logLevel;

                sessionParams.localCacheConfig = LocalCacheConfig.copy(config.localCacheConfig, 0L, null, 31);
                sessionParams.taskQueue = config.taskQueue;

                // getClass throws NullPointerException when getSession returns null, so a missing
                // session fails here before success is reported.
                sessionState.core.getSession().getClass();
            }
            Logger.debugFormat("firing onInitSucceed() for queued init.");
            ChannelBroadcastCallback task = new ChannelBroadcastCallback(3, callback);
            InitResultHandler dispatcher = callback;
            DispatchKt.runOnAppThread(dispatcher, task);
        } else {
            Logger.debugFormat("firing onInitFailed() for queued init (different params).");
            InitResultHandler listener = callback;
            ChannelActionLambda2 task2 = new ChannelActionLambda2(1, listener);
            DispatchKt.runOnAppThread(listener, task2);
        }
        return z_2.a;
    }
}
