/*
 * A Callable that runs the repository's handler with a type-0 MessageUpdateCallback, which filters
 * change logs before passing them to callback; an ApiError thrown synchronously becomes a logged
 * Failure.
 */
package app.message3

import com.google.firebase.crashlytics.internal.concurrency.d_2
import logging.Logger
import app.result.LoopBound
import app.sync.MessageChangeLogsResult
import exception.ApiError
import java.util.concurrent.Callable

internal class MessageCacheLoadTask(private val owner: MessageRepository, private val callback: d_2): Callable<Unit?> {
    override fun call(): Unit? {
        return try {
            // A null handler makes call return null with no callback.
            this.owner.handler?.run2(MessageUpdateCallback(0, this.owner, this.callback))
        } catch (exception: ApiError) {
            Logger.devThrowable(exception)
            this.callback.e(LoopBound.Failure<MessageChangeLogsResult, ApiError>(exception))
            Unit
        }
    }
}
