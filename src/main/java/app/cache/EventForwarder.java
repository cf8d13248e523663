/*
 * Passes each file-message result, together with its error, to the delegate by wrapping both in a
 * ForwardedCall and handing it with the delegate to DispatchKt.runOnAppThread.
 */
package app.cache;

import exception.ApiError;
import app.channel.listener.ChannelMessageHandler;
import app.message2.FileMessage;

/**
 * Handler that passes each event on to a delegate handler.
 */
public final class EventForwarder implements ChannelMessageHandler {

    public final ChannelMessageHandler delegate;

    public EventForwarder(ChannelMessageHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResult(FileMessage message, ApiError ex) {
        ForwardedCall call = new ForwardedCall(message, ex, 0);
        DispatchKt.runOnAppThread(delegate, call);
    }
}
