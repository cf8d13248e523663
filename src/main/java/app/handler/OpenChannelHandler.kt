package app.handler

import app.channel.OpenChannel
import member.User

/** The callbacks about open channels only: participants entering and leaving, and their count. */
abstract class OpenChannelHandler : BaseChannelHandler() {
    open fun onUserEntered(channel: OpenChannel, user: User) {}

    open fun onUserExited(channel: OpenChannel, user: User) {}

    open fun onParticipantCountChanged(openChannels: List<OpenChannel>) {}
}
