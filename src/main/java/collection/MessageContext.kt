/*
 * Event context that adds a send status to the event source; toString puts the status first.
 */
package collection

import app.message2.SendStatus

class MessageContext(collectionEventSource: ChatEventType, val messagesSendingStatus: SendStatus) : CollectionEventContext(
    collectionEventSource, 1
) {
    override fun toString(): String {
        return "MessageContext(messagesSendingStatus=$messagesSendingStatus) ${super.toString()}"
    }
}
