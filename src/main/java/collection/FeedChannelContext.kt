/*
 * A channel-kind context (kind 0) whose string form puts its own class label before the base
 * channel rendering.
 */
package collection

class FeedChannelContext(
    collectionEventSource: CollectionEventSource,
    eventDetail: ChannelEventDetail
) : CollectionEventContext(collectionEventSource = collectionEventSource, kind = 0) {

    override fun toString(): String {
        return "FeedChannelContext() ${super.toString()}"
    }
}
