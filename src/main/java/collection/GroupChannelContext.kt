/*
 * Collection event context for group channels whose toString adds the class name to the base text.
 */
package collection

class GroupChannelContext(source: ChatEventType, detail: ChannelEventDetail) :
    CollectionEventContext(source, 0) {
    override fun toString(): String {
        return "GroupChannelContext() ${super.toString()}"
    }
}
