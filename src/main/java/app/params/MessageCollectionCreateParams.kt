/*
 * Bundles what a message collection is created from: the group channel, the list parameters, a
 * starting timestamp and an optional handler. It also holds a mutable active flag that starts
 * true.
 */
package app.params

import app.channel.GroupChannel
import app.channel.listener.OpenChannelCollectionHandler

class MessageCollectionCreateParams(val channel: GroupChannel,
                                    val messageListParams: MessageListParams,
                                    val startingPoint: Long,
                                    val messageCollectionHandler: OpenChannelCollectionHandler?) {

    /**
     * active is left out of equals, hashCode and toString, so toggling it never changes equality,
     * the hash or the printed text.
     */
    var active = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageCollectionCreateParams) return false

        if (channel != other.channel) return false
        if (messageListParams != other.messageListParams) return false
        if (startingPoint != other.startingPoint) return false
        // Handlers are compared with equals. Two null handlers count as equal, while a null
        // handler against a non-null one does not.
        return if (messageCollectionHandler != other.messageCollectionHandler) false else true

    }

    override fun hashCode(): Int {
        var result = channel.hashCode()
        result = 31 * result + messageListParams.hashCode()
        result = 31 * result + startingPoint.hashCode()
        result = 31 * result + (messageCollectionHandler?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MessageCollectionCreateParams(channel=$channel, messageListParams=$messageListParams, startingPoint=$startingPoint, messageCollectionHandler=$messageCollectionHandler)"
    }

}
