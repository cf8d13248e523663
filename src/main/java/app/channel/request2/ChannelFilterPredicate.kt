package app.channel.request2

import app.channel.GroupChannel
import app.channel.listener.TypingListHandler
import app.message3.MessageChunk
import member.RestrictedUser

/**
 * Function1<Any, Any> which either delivers a predetermined result or tests whether a message chunk ends at or
 * after a channel's latest message.
 */
class ChannelFilterPredicate(private val kind: Int, private val payload: Any?) : (Any) -> Any {
    override fun invoke(it: Any): Any = when (kind) {
        0 -> (it as TypingListHandler).onResult(payload as List<RestrictedUser>, null)
        else -> {
            // Without a latest message endTime is Long.MAX_VALUE, so the check is false unless
            // endTs equals it.
            val endTime = (it as GroupChannel).latestMessageInfo?.createdAt ?: Long.MAX_VALUE
            (payload as MessageChunk).endTs >= endTime
        }
    }
}
