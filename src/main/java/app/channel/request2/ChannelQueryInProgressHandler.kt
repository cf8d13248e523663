package app.channel.request2

import app.channel.listener.MessageBatchHandler
import exception.ApiError

/**
 * Function1<MessageBatchHandler, Unit> which delivers a predetermined outcome each time it is invoked.
 */
object ChannelQueryInProgressHandler : (MessageBatchHandler) -> Unit {
    /**
     * Fails the handler with the in-progress ApiError; no result list is given.
     */
    override fun invoke(it: MessageBatchHandler) {
        it.onResult(null, ApiError("Query in progress.", 800170))
    }
}
