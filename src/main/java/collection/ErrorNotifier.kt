/*
 * Callable that reports one ApiError, built from the stored message and code, to the stored
 * handler through both onBatch and onMessages, each with an empty list.
 */
package collection

import app.channel.listener.MessageListBatchHandler
import exception.ApiError

internal class ErrorNotifier(
    val collection: MessageListBatchHandler,
    val message: String,
    val code: Int
) : Function1<MessageListBatchHandler, Unit> {
    override fun invoke(it: MessageListBatchHandler) {
        val error = ApiError(message, code)
        collection.onBatch(ArrayList<Any>(), error)
        collection.onMessages(emptyList(), ApiError(message, code))
    }

}
