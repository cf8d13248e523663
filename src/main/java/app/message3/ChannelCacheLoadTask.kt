/*
 * A Callable that runs the repository's messageHandler through run2 and delivers its value to the
 * callback as a Success; an ApiError thrown during the call is logged and reported as a Failure.
 */
package app.message3

import connection.ConnectionCallback
import logging.Logger
import app.result.LoopBound
import exception.ApiError
import java.util.concurrent.Callable

internal class ChannelCacheLoadTask(private val owner: MessageRepository, private val callback: ConnectionCallback) : Callable<Unit?> {
    override fun call(): Unit? {
        return try {
            // If messageHandler is null, call returns null and the callback is never invoked.
            this.owner.messageHandler?.run2 { this.callback.onResult(LoopBound.Success(it)) }
        } catch (exception: ApiError) {
            Logger.devThrowable(exception)
            this.callback.onResult(LoopBound.Failure(exception))
            Unit
        }
    }
}
