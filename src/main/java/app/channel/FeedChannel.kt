package app.channel

import app.connect.CacheSessionState
import app.message3.MessageDispatcher
import chat.sync2.ChannelManager
import com.google.gson.JsonObject

/**
 * A feed (notification) channel, made by ChannelManager for ChannelType.FEED. The operations that
 * BaseChannel guards with ensureNotFeedChannel are not available on it.
 */
class FeedChannel(
    json: JsonObject,
    channelManager: ChannelManager,
    sdkContext: CacheSessionState,
    messageManager: MessageDispatcher
) : BaseChannel(json, channelManager, sdkContext, messageManager)
{
    /** The group channel that carries the feed's name, url and creation time. */
    val wrappedChannel: BaseChannel = GroupChannel(json, channelManager, sdkContext, messageManager)
}
