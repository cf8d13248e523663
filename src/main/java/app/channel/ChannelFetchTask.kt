/*
 * Gets a channel from the channel manager on the thread that runs the task, then reports on the
 * app thread: the channel cast to OpenChannel2 on success, or the ApiError on failure.
 */
package app.channel

import app.cache.runOnAppThread
import app.channel.listener.ChannelEventHandlerExt
import exception.ApiError
import chat.sync2.ChannelManager
import java.util.concurrent.Callable

class ChannelFetchTask<V>(private val channelManager: ChannelManager, private val type: ChannelType, private val channelUrl: String, private val handler: ChannelEventHandlerExt) : Callable<V> {
    public override fun call(): V {
        val result: BaseChannel
        try {
            result = channelManager.getChannel(type, false, channelUrl, true)
        } catch (e: ApiError) {
            runOnAppThread(this.handler, ChannelErrorCallbackLambda(null, e))
            // The value of the task is Unit on both paths, so the outcome reaches the caller only
            // through the handler.
            return (Unit as V)
        }
        runOnAppThread(this.handler, ChannelErrorCallbackLambda(result as OpenChannel2, null))
        return (Unit as V)
    }
}
