/*
 * Dispatches by kind. Kind 0 tells a BaseChannelEventListener that a message was received in a
 * channel, and kind 1 that a message was updated. Any other kind notifies a message collection
 * with EVENT_MESSAGE_SENT for a list of messages. target and extra are cast to what each kind
 * needs, so a mismatch throws ClassCastException.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.listener.BaseChannelEventListener
import app.message2.BaseMessage
import collection.BaseMessageCollection
import collection.ChatEventType
import java.util.ArrayList

internal class MessageSentLambda(
    private val kind: Int,
    private val target: Any,
    private val extra: Any,
) : Function1<Any, Any> {

    override fun invoke(arg: Any): Any {
        when (kind) {
            0 -> {
                (arg as BaseChannelEventListener).onMessageReceived(
                    target as BaseChannel,
                    extra as BaseMessage
                )
                return Unit
            }

            1 -> {
                (arg as BaseChannelEventListener).onMessageUpdated(
                    target as BaseChannel,
                    extra as BaseMessage
                )
                return Unit
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as BaseMessageCollection<*>).notifyMessagesUpdated(
                    ChatEventType.EVENT_MESSAGE_SENT,
                    extra as ArrayList<BaseMessage>,
                    true
                )
                return Unit
            }
        }
    }
}
