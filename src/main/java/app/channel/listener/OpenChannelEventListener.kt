/*
 * Channel listener that adds open-channel hooks for entry, exit, participants, deletion,
 * operators, bans, mutes, meta keys and user-list changes. Each new hook has an empty default, and
 * unlike GroupChannelEventListener it overrides no base hook, so every inherited hook stays open
 * and onMessageSent stays abstract.
 */
package app.channel.listener

import app.channel.GroupChannel
import member.Member
import member.User
import poll.PollUpdateEvent
import poll.PollVoteEvent

abstract class OpenChannelEventListener : BaseChannelEventListener() {
    open fun onOpenChannelChanged(channel: GroupChannel?) {}

    open fun onOpenChannelsChanged(channels: List<GroupChannel>?) {}

    open fun onOpenChannelEntered(channel: GroupChannel) {}

    open fun onOpenChannelExited(channel: GroupChannel) {}

    open fun onOpenChannelParticipantEntered(channel: GroupChannel, event: PollUpdateEvent?) {}

    open fun onOpenChannelParticipantExited(channel: GroupChannel, event: PollVoteEvent?) {}

    open fun onOpenChannelDeleted(channel: GroupChannel?) {}

    open fun onOpenChannelOperatorChanged(channel: GroupChannel?, oldUser: User?, newUser: User?) {}

    open fun onOpenChannelUserBanned(channel: GroupChannel?, user: Member) {}

    open fun onOpenChannelUserMuted(channel: GroupChannel?, user: User?) {}

    open fun onOpenChannelMetaAdded(channel: GroupChannel, keys: List<String>?) {}

    open fun onOpenChannelMetaRemoved(channel: GroupChannel, keys: List<String>?) {}

    /**
     * The users list is an ArrayList of unchecked element type, so a handler must cast each item,
     * and the channel, user and list may each be null.
     */
    open fun onOpenChannelUserListChanged(channel: GroupChannel?, user: User?, users: ArrayList<*>?) {}
}
