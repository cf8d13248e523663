/*
 * Turns a channel API result into a message list callback. A success carries a JsonObject that
 * MessageSender parses into messages for the stored BaseChannel, while an error passes its error
 * object instead. A result that is neither subtype produces no callback.
 */
package app.message3;

import app.channel.BaseChannel;
import app.channel.MessageListHandler;
import api.ResultCallback;
import com.google.gson.JsonObject;
import app.result.ChannelResult;

public final class JsonResponseHandler implements ResultCallback {
    public final MessageSender client;
    public final BaseChannel request;
    public final MessageListHandler callback;

    public JsonResponseHandler(MessageSender client, BaseChannel request, MessageListHandler callback) {
        this.client = client;
        this.request = request;
        this.callback = callback;
    }

    @Override // api.ResultCallback
    public final void onResult(ChannelResult channelResult) {
        if (channelResult instanceof ChannelResult.ChannelSuccess) {
            ChannelResult.ChannelSuccess success = (ChannelResult.ChannelSuccess) channelResult;
            JsonObject jsonObject = (JsonObject) success.value;
            MessageSender messageSender = this.client;

            BaseChannel channel = this.request;
            MessageListHandler callback = this.callback;

            // Messages and error are exclusive: success sends the parsed list with a null error,
            // and failure sends null messages with the error.
            callback.onResult(messageSender.parseMessagesResponse(channel, false, false, jsonObject, true).messages, null);
            return;
        }
        if (channelResult instanceof ChannelResult.ChannelError) {
            ChannelResult.ChannelError error = (ChannelResult.ChannelError) channelResult;
            MessageListHandler callback2 = this.callback;
            callback2.onResult(null, error.error);
        }
    }
}
