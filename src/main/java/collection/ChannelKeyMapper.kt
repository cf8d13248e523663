/*
 * Function object that returns a group channel's orderKey() result.
 */
package collection

import app.channel.GroupChannel

internal object ChannelKeyMapper : (GroupChannel) -> Any? {
    override fun invoke(p1: GroupChannel) = p1.orderKey()
}
