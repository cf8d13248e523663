/*
 * When onFinished fires, it passes the stored CompletionHandler and the shared
 * ViewStyle.COMPLETION_ACTION to DispatchKt.runOnAppThread, so no new action object is created per
 * call.
 */
package app.chat;

import app.cache.DispatchKt;
import app.channel.listener.SimpleEventHandler;
import handler.CompletionHandler;

public final class InitSucceedListener implements SimpleEventHandler {
    public final CompletionHandler dispatcher;

    public InitSucceedListener(CompletionHandler handler) {
        this.dispatcher = handler;
    }

    @Override // app.channel.listener.SimpleEventHandler
    public final void onFinished() {
        DispatchKt.runOnAppThread(this.dispatcher, ViewStyle.COMPLETION_ACTION);
    }
}
