/*
 * Reports an empty list and a null error to the MessageBatchHandler.
 */
package app.channel.request2

import app.channel.listener.MessageBatchHandler

object EmptyListHandler : (MessageBatchHandler) -> Unit {
    override fun invoke(it: MessageBatchHandler) {
        it.onResult(emptyList(), null)
    }
}
