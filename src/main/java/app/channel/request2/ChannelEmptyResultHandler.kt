package app.channel.request2

import app.channel.listener.MessageBatchHandler

/**
 * Function1<MessageBatchHandler, Unit> which delivers a predetermined outcome each time it is invoked.
 */
object ChannelEmptyResultHandler : (MessageBatchHandler) -> Unit {
    /**
     * An empty list with a null error signals success with nothing to return.
     */
    override fun invoke(it: MessageBatchHandler) {
        it.onResult(emptyList(), null)
    }
}
