/*
 * Holds a kind code and three untyped arguments so that one Runnable class can defer one of two
 * actions. Kind 0 passes a processing dialog, a video recorder and a file to
 * MediaHistoricalService.onVideoCompressed. Any other kind reports a WebSocket failure to the
 * connection manager's current state. The arguments are cast back only in run, so the caller must
 * pass objects that match the kind.
 */
package com.cyvavik.umovandroid.service;

import com.cyvavik.umovandroid.component.TTVideoRecorder;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import connection.ConnectionManager;
import chat.connection.DnsResolutionState;
import exception.ApiError;

import java.io.File;
import java.io.Serializable;

public final class DeferredTaskRunnable implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Serializable thirdArg;

    /**
     * The Serializable argument comes before the two Object ones; it must be a File for kind 0 and
     * an ApiError for any other kind, or run fails on the cast.
     */
    public DeferredTaskRunnable(int kind, Serializable thirdArg, Object firstArg, Object secondArg) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                MediaHistoricalService.onVideoCompressed((ProcessingDialog)this.firstArg, (TTVideoRecorder)this.secondArg, (File)this.thirdArg);
                break;
            default:
                ConnectionManager connectionManager = (ConnectionManager)this.firstArg;
                DnsResolutionState dnsResolutionState = (DnsResolutionState)this.secondArg;
                ApiError apiError = (ApiError)this.thirdArg;
                // The state is read from the reference when run executes, not when this object is
                // built, so a state change made between posting and running is the one that
                // receives the failure.
                connectionManager.getStateRef().get().onWebSocketFailed(connectionManager, dnsResolutionState, apiError);
        }

    }
}
