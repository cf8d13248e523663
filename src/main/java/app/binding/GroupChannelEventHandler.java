/*
 * Turns a channel request result into a callback on the app thread. A success builds or reuses a
 * group channel from the JSON and hands it to the handler, and an error hands over the ApiError.
 * Any other result is dropped.
 */
package app.binding;

import com.google.gson.JsonObject;

import api.ResultCallback;
import app.channel.ChannelType;
import app.channel.DispatchLambda;
import app.channel.GroupChannel;
import core.Callback;
import app.cache.DispatchKt;
import errors.ApiError;
import app.channel.listener.ChannelMetaHandler;
import app.json.JsonHelper;
import chat.sync2.ChannelManager;
import result.ChannelResult;

public final class GroupChannelEventHandler implements Callback, ResultCallback {

  public final Object channelManager;

  public final Object handler;

  public GroupChannelEventHandler(Object channelManager,
      Object handler) {
    this.channelManager = channelManager;
    this.handler = handler;
  }

  @Override
  public void onResult(ChannelResult result) {
    // Both fields are typed Object and cast where they are used, so a wrong type shows up as
    // ClassCastException here rather than at construction.
    ChannelMetaHandler metaHandler = (ChannelMetaHandler) this.handler;
    if (result instanceof ChannelResult.ChannelSuccess) {
      ChannelManager manager = (ChannelManager) this.channelManager;
      ChannelType type = ChannelType.GROUP;
      JsonObject json = (JsonObject) ((ChannelResult.ChannelSuccess) result).json;
      GroupChannel channel = (GroupChannel) manager.getOrCreateChannel(type, json);
      JsonHelper.getBooleanOrDefault(json, "is_created", false);
      // The error slot is null on success; at the failure branch below, the channel slot is null
      // instead.
      DispatchKt.runOnAppThread(metaHandler, new DispatchLambda(channel, null));
    } else {
      if (!(result instanceof ChannelResult.ChannelError)) {
        return;
      }

      ApiError error = ((ChannelResult.ChannelError) result).error;
      DispatchKt.runOnAppThread(metaHandler, new DispatchLambda(null, error));
    }
  }
}
