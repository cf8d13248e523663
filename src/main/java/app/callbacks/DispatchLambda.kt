/*
 * A one-argument function whose behaviour is picked by kind. Kind 0 updates a channel's message
 * offset from a captured map. Kind 1 tells a listener that the captured channel was deleted. Any
 * other kind reports the exception of a captured ChannelError to a batch handler. Every branch
 * returns Unit.
 */
package app.callbacks

import app.channel.GroupChannel
import app.channel.MessageOffset
import app.channel.listener.MessageBatchHandler
import chat.sync2.ChannelEventListener
import app.result.ChannelResult

import kotlin.jvm.internal.Lambda

class DispatchLambda(val kind: Int, val captured: Any?) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(target: Any?): Any? {
        when (kind) {
            0 -> {
                val channel = target as GroupChannel
                val globalOffsets = captured as LinkedHashMap<*, *>
                // Falls back to the global offset when the channel has none
                val lastSeenOffset = globalOffsets[channel.offsetKey] as Long? ?: globalOffsets["global"] as Long?
                if (lastSeenOffset != null) { // Updating when non-null
                    // Only the third offset component is replaced and both timestamps are carried
                    // over. For example, a map of "global" to 500 with no entry for the channel's
                    // key sets 500.
                    val current = channel.messageOffset
                    channel.updateMessageOffset(
                        MessageOffset(current.messageOffsetTimestamp, current.messageDeletionTimestamp, lastSeenOffset),
                        false
                    )
                }
                return Unit
            }
            1 -> {
                val handler = target as ChannelEventListener
                handler.onChannelDeleted(captured as GroupChannel)
                return Unit
            }
            else -> {
                val handler = target as MessageBatchHandler
                handler.onResult(null, (captured as ChannelResult.ChannelError).exception)
                return Unit
            }
        }
    }
}
