/*
 * Adds group-channel events to the shared channel callbacks it inherits, every one a no-op unless
 * overridden; the two receipt callbacks are internal, so only code in this module can override
 * them.
 */
package app.handler

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.channel.ReadStatus
import member.Member
import member.User
import poll.PollUpdateEvent
import poll.PollVoteEvent

/** The callbacks about group channels only: members, invitations, read and delivery receipts, typing, polls. */
abstract class GroupChannelHandler : BaseChannelHandler() {
    /**
     * The inviter may be null, and one call can report several invitees.
     */
    open fun onUserReceivedInvitation(channel: GroupChannel, inviter: User?, invitees: List<User>) {}

    open fun onUserDeclinedInvitation(channel: GroupChannel, inviter: User?, invitee: User) {}

    /** Members joined; by default each one is reported through onUserJoined. */
    open fun onUsersJoined(channel: GroupChannel, users: List<Member>) {
        // An override of onUsersJoined that does not call super stops these per-member
        // onUserJoined calls.
        users.forEach { onUserJoined(channel, it) }
    }

    open fun onUserJoined(channel: GroupChannel, user: Member) {}

    open fun onUserLeft(channel: GroupChannel, user: User) {}

    open fun onChannelHidden(channel: GroupChannel) {}

    /**
     * Takes a list, so one call can report count changes for several channels.
     */
    open fun onMemberCountChanged(groupChannels: List<GroupChannel>) {}

    open fun onReadStatusUpdated(channel: GroupChannel) {}

    /**
     * Internal, so subclasses outside this module cannot override it.
     */
    internal open fun onReadReceiptUpdated(channel: GroupChannel, readStatus: ReadStatus) {}

    internal open fun onUnreadMemberStatusUpdated(channel: GroupChannel, readStatus: ReadStatus) {}

    open fun onDeliveryStatusUpdated(channel: GroupChannel) {}

    open fun onTypingStatusUpdated(channel: GroupChannel) {}

    open fun onPollUpdated(channel: GroupChannel, event: PollUpdateEvent) {}

    open fun onPollVoted(channel: GroupChannel, event: PollVoteEvent) {}

    open fun onPollDeleted(channel: GroupChannel, pollId: Long) {}
}
