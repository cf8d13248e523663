package app.cache;

import app.channel.listener.ChannelMessageHandler;
import app.message2.FileMessage;
import exception.ApiError;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The call that EventForwarder hands to runOnAppThread: it passes the message and the error to the
 * handler's onResult (EventForwarder uses kind 0 only).
 */
public final class ForwardedCall implements Function1<ChannelMessageHandler, Unit> {
    public final FileMessage message;
    public final ApiError error;
    public final int kind;

    public ForwardedCall(FileMessage message, ApiError error, int kind) {
        this.message = message;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public Unit invoke(ChannelMessageHandler handler) {
        handler.onResult(message, error);
        return Unit.INSTANCE;
    }
}
