/*
 * Callbacks that receive the channel when one of its messages is added or removed.
 */
package app.callbacks

import app.channel.BaseChannel

interface MessageListener {
    fun onMessageAdded(channel: BaseChannel)
    fun onMessageRemoved(channel: BaseChannel)
}
