/*
 * Stores a target and payload and delivers them to a handler based on id. An id of 1 gives a
 * multiple-files message and error to a ChannelEventHandler, 0 gives a reaction event and error to
 * a ReactionEventHandler, and any other id marks the payload list sent on the target message
 * collection.
 */
package app.channel

import app.channel.listener.ChannelEventHandler
import app.channel.listener.ReactionEventHandler
import exception.ApiError
import app.message2.BaseMessage
import app.message2.MultipleFilesMessage
import app.message2.ReactionEvent
import collection.BaseMessageCollection
import collection.ChatEventType
import java.io.Serializable

class CallbackDispatcher(@JvmField val target: Any?, @JvmField val payload: Serializable?, @JvmField val id: Int): Function1<Any, Unit> {
    public override fun invoke(handler: Any) {
        when (this.id) {
            1 -> (handler as ChannelEventHandler).onResult(this.target as MultipleFilesMessage?, this.payload as ApiError?)
            0 -> (handler as ReactionEventHandler).onResult(this.target as ReactionEvent?, this.payload as ApiError?)
            else -> (this.target as BaseMessageCollection<*>).notifyMessagesUpdated(ChatEventType.EVENT_MESSAGE_SENT, this.payload as ArrayList<BaseMessage>, true)
        }
    }
}
