/*
 * Function object that reports its stored messages as added, with MESSAGE_FILL, to the collection
 * given at construction.
 */
package collection

import app.message2.BaseMessage

internal class MessageFillAction(
    val collection: BaseMessageCollection<*>,
    val messages: ArrayList<BaseMessage>
) : (BaseMessageCollection<*>) -> Unit {
    override fun invoke(p1: BaseMessageCollection<*>) {
        collection.notifyMessagesAdded(ChatEventType.MESSAGE_FILL, messages, true)
    }
}
