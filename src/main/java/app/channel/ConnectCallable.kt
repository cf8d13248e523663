/*
 * Fetches a channel from ChannelManager inside a Callable and hands the outcome to a
 * ChannelMetaHandler through runOnAppThread, wrapping either the group channel or the caught
 * ApiError in a DispatchLambdaAlt.
 */
package app.channel

import app.cache.runOnAppThread
import app.channel.listener.ChannelMetaHandler
import exception.ApiError
import chat.sync2.ChannelManager
import java.util.concurrent.Callable

internal class ConnectCallable(
    val connection: ChannelManager,
    val params: ChannelType,
    val userId: String,
    val callback: ChannelMetaHandler,
) :
    Callable<Unit> {
    override fun call() {
        try {
            val channel = connection.getChannel(
                params,
                false,
                userId,
                true,
            )
            runOnAppThread(
                callback,
                DispatchLambdaAlt(
                    channel as GroupChannel,
                    null,
                ),
            )
        } catch (e: ApiError) {
            // Only ApiError is caught here, and the handler then gets a null channel together with
            // the error.
            runOnAppThread(callback, DispatchLambdaAlt(null, e))
        }
    }
}
