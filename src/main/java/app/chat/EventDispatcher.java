/*
 * Forwards a user result or error to a UserHandler. onEvent wraps both values in a
 * ChannelFilterAction and passes it, with the handler, to DispatchKt.runOnAppThread instead of
 * calling the handler directly.
 */
package app.chat;

import app.cache.DispatchKt;
import app.channel.listener.UserEventHandler;
import chat.sync2.ChannelFilterAction;
import exception.ApiError;
import handler.UserHandler;
import member.User;

public final class EventDispatcher implements UserEventHandler {
    
    public final UserHandler dispatcher;

    public EventDispatcher(UserHandler handler) {
        this.dispatcher = handler;
    }

    @Override // app.channel.listener.UserEventHandler
    public final void onEvent(User user, ApiError apiError) {
        ChannelFilterAction action = new ChannelFilterAction(user, apiError);
        DispatchKt.runOnAppThread(this.dispatcher, action);
    }
}
