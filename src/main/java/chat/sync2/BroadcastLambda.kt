/*
 * One callable that hands a stored payload to a listener, with an integer kind choosing both the
 * listener type and the method. Each call casts its argument to the type that kind expects, so a
 * kind paired with the wrong argument throws ClassCastException.
 */
package chat.sync2

import app.channel.OpenChannel2
import app.channel.listener.CompletionCallbackHandler
import app.channel.listener.MessageListBatchHandler
import app.channel.listener.MessageBatchHandler
import app.channel.listener.ResultCallbackHandler
import app.channel.listener.ThreadEventListener
import collection.MessageListPair
import member.User
import app.result.ChannelResult
import exception.ApiError
import java.util.ArrayList

internal class BroadcastLambda(val kind: Int, val payload: Any?) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // Kind 0 wraps the payload, an OpenChannel2, in a single-item list.
            0 -> {
                (p1 as ThreadEventListener).onThreadListChanged(listOf(payload as OpenChannel2))
            }
            1 -> {
                (p1 as ResultCallbackHandler).onResult((payload as ChannelResult.ChannelError).error)
            }
            // Kind 2 returns the first element of the iterable equal to the payload, or null when
            // none matches.
            2 -> {
                (p1 as Iterable<*>).firstOrNull { it == payload }
            }
            3 -> {
                (p1 as CompletionCallbackHandler).onResult(payload as ApiError)
            }
            // Kind 4 passes the payload as a list of users, with a null second argument.
            4 -> {
                @Suppress("UNCHECKED_CAST")
                (p1 as MessageBatchHandler).onResult(payload as List<User>, null)
            }
            else -> {
                // Any kind other than 0 to 4 expects a MessageListPair and forwards only its
                // messages.
                val pair = payload as MessageListPair
                (p1 as MessageListBatchHandler).onMessages(pair.messages, null)
            }
        }
    }
}
