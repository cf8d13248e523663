package chat.sync2

import app.channel.listener.MessageListBatchHandler
import app.result.LoopBound
import exception.ApiError

/**
 * Hands a failed load to a message list handler: no messages and the failure's error. kind tells
 * the call sites apart (6: a collection's cache load, 7: a channel changelog request); both
 * payloads are a LoopBound.Failure holding an ApiError.
 */
internal class ActionSwitchLambda(val kind: Int, val payload: Any?) : (MessageListBatchHandler) -> Unit {
    override fun invoke(handler: MessageListBatchHandler) {
        val error = (payload as LoopBound.Failure<*, *>).value as ApiError
        handler.onMessages(emptyList(), error)
    }
}
