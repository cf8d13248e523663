/*
 * A base context that pairs an event source with an integer kind and renders both under a channel
 * or message label for tracing.
 */
package collection

abstract class CollectionEventContext(
    val collectionEventSource: CollectionEventSource,
    val kind: Int

) {

    // kind 0 is a channel context, anything else a message context
    override fun toString(): String {
        // Only the label changes with kind: kind 2 prints BaseMessageContext, and both labels
        // embed the source's name and isFromEvent flag.
        return when (kind) {
            0 -> {
                "BaseChannelContext(collectionEventSource=$collectionEventSource, " +
                    "traceName='${collectionEventSource.name}', " +
                    "isFromEvent=${collectionEventSource.isFromEvent})"
            }

            else -> {
                "BaseMessageContext(collectionEventSource=$collectionEventSource, " +
                    "traceName='${collectionEventSource.name}', " +
                    "isFromEvent=${collectionEventSource.isFromEvent})"
            }
        }
    }
}
