/*
 * Bundles a list order, a group channel, an optional base sort value, two list state flags and two
 * channel predicates. Equality and hashing cover every field, including the two function values.
 */
package chat.sync2

import app.channel.GroupChannel
import channel.query.ChannelListOrder

internal class ChannelSortData(
        val order: ChannelListOrder,
        val channel: GroupChannel,
        val baseValue: ChannelSortBaseValue?,
        val hasMore: Boolean,
        val listEmpty: Boolean,
        val channelBelongsTo: (GroupChannel) -> Boolean,
        val containsChannel: (GroupChannel) -> Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelSortData) return false

        if (order != other.order) return false
        if (channel != other.channel) return false
        if (baseValue != other.baseValue) return false
        if (hasMore != other.hasMore) return false
        if (listEmpty != other.listEmpty) return false
        // Function values compare by their own equals, which for lambdas is normally identity, so
        // two instances built with separately created lambdas differ even when those lambdas
        // behave alike.
        if (channelBelongsTo != other.channelBelongsTo) return false
        if (containsChannel != other.containsChannel) return false

        return true
    }

    override fun hashCode(): Int {
        var result = order.hashCode()
        result = 31 * result + channel.hashCode()
        result = 31 * result + (baseValue?.hashCode() ?: 0)
        // Booleans fold into the hash as 1 or 0.
        result = 31 * result + (if (hasMore) 1 else 0)
        result = 31 * result + (if (listEmpty) 1 else 0)
        result = 31 * result + channelBelongsTo.hashCode()
        result = 31 * result + containsChannel.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints the channel as its url and name rather than as the whole channel object.
        return "GroupChannelSortData(order=${order.toString()}, channel=${channel.url} / ${channel.name}, baseValue=$baseValue, hasMore=$hasMore, listEmpty=$listEmpty, channelBelongsTo=$channelBelongsTo, containsChannel=$containsChannel)"
    }
}
