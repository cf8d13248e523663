/*
 * Function object that returns a group channel's orderValue.
 */
package collection

import app.channel.GroupChannel

internal object ChannelFieldExtractor : (GroupChannel) -> Any? {
    override fun invoke(p1: GroupChannel) = p1.orderValue
}
