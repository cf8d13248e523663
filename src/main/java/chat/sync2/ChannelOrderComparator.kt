/*
 * Orders group channels for one list order by delegating to GroupChannel.compareChannels, passing
 * both the order and its channelSortOrder.
 */
package chat.sync2

import app.channel.GroupChannel
import channel.query.ChannelListOrder
import java.util.Comparator

internal class ChannelOrderComparator(
    private val order: ChannelListOrder,
) : Comparator<GroupChannel> {

    override fun compare(first: GroupChannel, second: GroupChannel): Int {
        return GroupChannel.compareChannels(first, second, order, order.channelSortOrder)
    }
}
