/*
 * Channel listener that adds thread-list and thread join or leave hooks, each with an empty
 * default.
 */
package app.channel.listener

import app.channel.OpenChannel2
import member.User

abstract class ThreadEventListener : BaseChannelEventListener() {
    open fun onThreadListChanged(channels: List<OpenChannel2>?) {}

    open fun onThreadUserJoined(channel: OpenChannel2?, user: User?) {}

    open fun onThreadUserLeft(channel: OpenChannel2?, user: User?) {}
}
