/*
 * Two shared instances fail a MessageBatchHandler with a null list: QUERY_IN_PROGRESS_ERROR passes
 * an in-progress ApiError, and EMPTY_URL_ERROR passes a ChannelEventException about an empty
 * channelUrl. The private constructor allows only these two.
 */
package app.channel.request2

import app.channel.listener.MessageBatchHandler
import exception.ApiError
import exception.ChannelEventException

/**
 * Function1<MessageBatchHandler, Unit> which delivers a predetermined outcome each time it is invoked.
 */
class ChannelQueryErrorHandler private constructor(private val kind: Int) : (MessageBatchHandler) -> Unit {
    override fun invoke(it: MessageBatchHandler) {
        when (kind) {
            0 -> it.onResult(null, ApiError("Query in progress.", 800170))
            else -> it.onResult(null, ChannelEventException("channelUrl shouldn't be empty."))
        }
    }

    companion object {
        val QUERY_IN_PROGRESS_ERROR = ChannelQueryErrorHandler(0)
        val EMPTY_URL_ERROR = ChannelQueryErrorHandler(1)
    }
}
