/*
 * Receives a channel list and, when it is not null, posts it wrapped in ListArgLambda to the
 * owner's handler on the app thread; a null list posts nothing, whatever the error.
 */
package collection;

import app.channel.listener.ChannelListHandler;
import app.cache.DispatchKt;
import chat.sync2.ListArgLambda;
import exception.ApiError;

import java.util.List;

public final class ChannelListCallback implements ChannelListHandler {

    public final GroupChannelCollection owner;

    public ChannelListCallback(GroupChannelCollection owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(List channels, ApiError exception) {
        if (channels != null) {
            DispatchKt.runOnAppThread(this.owner.handler, new ListArgLambda(2, channels));
        }
    }
}
