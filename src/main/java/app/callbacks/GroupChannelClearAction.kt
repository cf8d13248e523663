/*
 * Clears the latest pinned message of the given group channel.
 */
package app.callbacks

import app.channel.GroupChannel

object GroupChannelClearAction : Function1<GroupChannel, Unit> {
    override fun invoke(value: GroupChannel) {
        value.setLatestPinnedMessage(null)
    }
}
