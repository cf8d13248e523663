/*
 * Event context holding only the event source; toString labels it NotificationContext.
 */
package collection

class NotificationContext(collectionEventSource: ChatEventType) : CollectionEventContext(
    collectionEventSource, 1
) {
    override fun toString(): String {
        return "NotificationContext() ${super.toString()}"
    }
}
