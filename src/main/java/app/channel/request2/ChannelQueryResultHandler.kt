/*
 * Two shared instances answer a MessageBatchHandler: EMPTY_SUCCESS passes an empty list with no
 * error, and IN_PROGRESS_ERROR passes a null list with a "Query in progress." ApiError. No other
 * kinds can be built.
 */
package app.channel.request2

import app.channel.listener.MessageBatchHandler
import exception.ApiError

/**
 * Function1<MessageBatchHandler, Unit> which delivers a predetermined outcome each time it is invoked.
 */
class ChannelQueryResultHandler private constructor(private val kind: Int) : (MessageBatchHandler) -> Unit {
    override fun invoke(it: MessageBatchHandler) {
        when (kind) {
            0 -> it.onResult(emptyList(), null)
            else -> it.onResult(null, ApiError("Query in progress.", 800170))
        }
    }

    companion object {
        val EMPTY_SUCCESS = ChannelQueryResultHandler(0)
        val IN_PROGRESS_ERROR = ChannelQueryResultHandler(1)
    }
}
