package app.channel

import app.cache.runOnAppThread
import app.channel.listener.ChannelEventHandlerExt
import chat.sync2.ChannelManager
import exception.ApiError
import java.util.concurrent.Callable

/**
 * Loads an open channel (from the cache when it is there and not dirty, else from the server) and
 * hands it, or the error, to the callback on the app thread.
 */
internal class GetChannelTask(
    private val channelManager: ChannelManager,
    private val channelType: ChannelType,
    private val channelUrl: String,
    private val callback: ChannelEventHandlerExt?,
) : Callable<Unit> {
    override fun call() {
        val result = try {
            ChannelErrorCallbackLambda(
                channelManager.getChannel(channelType, false, channelUrl, true) as OpenChannel2,
                null
            )
        } catch (e: ApiError) {
            ChannelErrorCallbackLambda(null, e)
        }
        runOnAppThread(callback, result)
    }
}
