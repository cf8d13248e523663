/*
 * Sorts cached channel info for trimming: between two group channels, the one whose message
 * collection was accessed earlier comes first, and ties fall to the older last message. Any pair
 * that includes a non-group channel compares as equal.
 */
package app.callbacks

import app.cache2.CachedBaseChannelInfo
import app.channel.GroupChannel

internal class ChannelOrderComparator : Comparator<CachedBaseChannelInfo> {
    override fun compare(o1: CachedBaseChannelInfo, o2: CachedBaseChannelInfo): Int {
        val c1 = o1.channel
        val c2 = o2.channel

        if (c1 is GroupChannel && c2 is GroupChannel) {
            if (c1.messageCollectionAccessedAt != c2.messageCollectionAccessedAt) {
                return c1.messageCollectionAccessedAt.compareTo(c2.messageCollectionAccessedAt)
            }

            val lastMessageCreatedAt1 = c1.lastMessage?.createdAt
            val lastMessageCreatedAt2 = c2.lastMessage?.createdAt

            return if (lastMessageCreatedAt1 != null && lastMessageCreatedAt2 != null) {
                lastMessageCreatedAt1.compareTo(lastMessageCreatedAt2)
            } else if (lastMessageCreatedAt1 != null) {
                // A channel with no last message sorts before a channel that has one.
                1
            } else if (lastMessageCreatedAt2 != null) {
                -1
            } else {
                0
            }
        }

        return 0
    }
}
