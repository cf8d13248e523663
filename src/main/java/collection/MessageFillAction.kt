package collection

import app.channel.BaseChannel
import app.message2.BaseMessage

internal class MessageFillAction(
    val collection: BaseMessageCollection<BaseChannel>,
    val messages: ArrayList<BaseMessage>
) : (BaseMessageCollection<BaseChannel>) -> Unit {
    /**
     * The argument is ignored. The messages go to the captured collection as a fill, with true
     * passed through.
     */
    override fun invoke(p1: BaseMessageCollection<BaseChannel>) {
        collection.notifyMessagesAdded(ChatEventType.MESSAGE_FILL, messages, true)
    }
}
