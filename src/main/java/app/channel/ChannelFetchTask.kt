package app.channel

import app.cache.runOnAppThread
import app.channel.listener.ChannelEventHandlerExt
import exception.ApiError
import chat.sync2.ChannelManager
import java.util.concurrent.Callable

/**
 * Fetches the channel and reports it to the handler on the app thread. An ApiError is reported
 * with a null channel, and other exceptions propagate from call.
 */
class ChannelFetchTask<V>(private val channelManager: ChannelManager, private val type: ChannelType, private val channelUrl: String, private val handler: ChannelEventHandlerExt) : Callable<V> {
    public override fun call(): V {
        val channelManager: ChannelManager = this.channelManager
        val tag: ChannelType = this.type
        val tag_name_for_apps: String = this.channelUrl
        val shouldFetchState: Boolean = true
        val result: BaseChannel
        try {
            result = channelManager.getChannel(tag, false, tag_name_for_apps, shouldFetchState)
        } catch (f: ApiError) {
            runOnAppThread(this.handler, ChannelErrorCallbackLambda(null, f))
            return (Unit as V)
        }
        // A successful result must be an OpenChannel2, or this cast throws.
        val r0: OpenChannel2 = (result as OpenChannel2)
        val action = ChannelErrorCallbackLambda(r0, null)
        runOnAppThread(this.handler, action)
        return (Unit as V)
    }
}
