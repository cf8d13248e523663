package app.handler

import app.channel.OpenChannel
import member.User
import poll.PollUpdateEvent
import poll.PollVoteEvent

/** The callbacks about open channels only: participants entering and leaving, their count, polls. */
abstract class OpenChannelHandler : BaseChannelHandler() {
    open fun onUserEntered(channel: OpenChannel, user: User) {}

    open fun onUserExited(channel: OpenChannel, user: User) {}

    open fun onParticipantCountChanged(openChannels: List<OpenChannel>) {}

    open fun onPollUpdated(channel: OpenChannel, event: PollUpdateEvent) {}

    open fun onPollVoted(channel: OpenChannel, event: PollVoteEvent) {}

    open fun onPollDeleted(channel: OpenChannel, pollId: Long) {}
}
