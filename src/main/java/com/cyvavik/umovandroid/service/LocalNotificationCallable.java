/*
 * Runs one of two jobs on a worker thread, chosen by actionType. Type 0 loads the application icon
 * for a Context. Any other type waits out a MessageManager's delay, then notifies its listener.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import java.util.concurrent.Callable;

import messaging.MessageManager;

import kotlin.Unit;

public final class LocalNotificationCallable implements Callable {

    public final int actionType;
    public final Object argument;

    public LocalNotificationCallable(int actionType, Object argument) {
        this.actionType = actionType;
        this.argument = argument;
    }

    @Override
    public final Object call() throws Exception {
        // The constructor does not check actionType against the argument type. A mismatch fails
        // with ClassCastException when call runs.
        switch (this.actionType) {
            case 0:
                return LocalNotificationService.loadApplicationIcon((Context) this.argument);
            default:
                MessageManager messageManager = (MessageManager) this.argument;
                //Aguarda o intervalo antes de avisar o listener
                Thread.sleep(messageManager.delayMillis);
                MessageManager.Listener listener = messageManager.listener;
                if (listener != null) {
                    listener.onDelayElapsed();
                }
                // The pending flag is cleared only after the sleep and the listener callback
                // finish. An interrupted sleep throws before this line and leaves the flag as it
                // was.
                messageManager.pending.set(false);
                return Unit.INSTANCE;
        }
    }
}
