package app.channel.request2

import app.channel.listener.MessageBatchHandler
import app.channel.listener.MessageListBatchHandler
import app.result.ChannelResult
import app.result.LoopBound
import exception.ApiError
import member.User

/**
 * Function1<Any, Unit> which delivers a predetermined outcome each time it is invoked.
 */
class ChannelQueryCallback(private val kind: Int, private val payload: Any?) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // Payload must match kind: 0 a ChannelError, 1 an ArrayList, otherwise a Failure holding
        // an ApiError (the list handler then gets an empty list); a mismatch throws
        // ClassCastException.
        when (kind) {
            0 -> (it as MessageBatchHandler).onResult(null, (payload as ChannelResult.ChannelError).exception)
            1 -> (it as MessageBatchHandler).onResult(payload as List<User>, null)
            else -> (it as MessageListBatchHandler).onMessages(emptyList(), (payload as LoopBound.Failure<*, *>).value as ApiError)
        }
    }
}
