/*
 * Fetches a channel through ChannelManager.getChannel with cacheOnly set and casts it to
 * OpenChannel. It then wraps either that channel or a caught ApiError in a ViewStyle and passes
 * it, with the result handler, to runOnAppThread.
 */
package app.channel

import app.cache.runOnAppThread
import app.collections.ResultHandler
import chat.sync2.ChannelManager
import java.util.concurrent.Callable
import exception.ApiError

class FetchChannelTask(
    private val client: ChannelManager,
    private val params: ChannelType,
    private val channelUrl: String,
    private val resultHandler: ResultHandler
) : Callable<Unit> {
    override fun call() {
        val handler = resultHandler
        val result = try {
            ViewStyle(
                0,
                (client.getChannel(
                    params,
                    false,
                    channelUrl,
                    cacheOnly = true
                ) as OpenChannel),
                null
            )
        } catch (e: ApiError) {
            ViewStyle(0, null, e)
        }
        runOnAppThread(handler, result)
    }
}
