/*
 * Channel listener that fixes most BaseChannelEventListener hooks as final no-ops, leaving only
 * entry, change, type change, message received, deleted and updated, and user-restricted events
 * open. It adds onGroupChannelChanged, and onMessageSent stays abstract.
 */
package app.channel.listener

import app.channel.BaseChannel
import app.channel.OpenChannel
import app.message2.ReactionEvent
import app.message2.ThreadInfoUpdateEvent
import member.RestrictedUser
import member.User

abstract class GroupChannelEventListener : BaseChannelEventListener() {
    /**
     * A separate hook from onChannelChanged, taking an OpenChannel instead of a BaseChannel.
     */
    open fun onGroupChannelChanged(channel: OpenChannel) {}

    /**
     * Each of the fifteen overrides from here down is final with an empty body, so a subclass that
     * declares its own override of one fails to compile, and such events are dropped silently.
     */
    final override fun onChannelPaused(channel: BaseChannel?) {}

    final override fun onChannelResumed(channel: BaseChannel?) {}

    final override fun onMetaCountersChanged(channel: BaseChannel?, metaCounters: Map<String, Int>?) {}

    final override fun onMetaDataDeleted(channel: BaseChannel?, keys: List<String>) {}

    final override fun onMetaCountersDeleted(channel: BaseChannel?, metaCounters: Map<String, Int>?) {}

    final override fun onMetaDataChanged(channel: BaseChannel?, metaData: Map<String, String>?) {}

    final override fun onMetaDataKeysDeleted(channel: BaseChannel?, keys: List<String>?) {}

    final override fun onMetaDataUpdated(channel: BaseChannel?, metaData: Map<String, String>?) {}

    final override fun onChannelFrozen(channel: BaseChannel?) {}

    final override fun onReactionUpdated(channel: BaseChannel, reactionEvent: ReactionEvent) {}

    final override fun onThreadInfoUpdated(channel: BaseChannel, threadInfoUpdateEvent: ThreadInfoUpdateEvent) {}

    final override fun onMentionReceived(channel: BaseChannel?, user: RestrictedUser?) {}

    final override fun onMentionCleared(channel: BaseChannel?, user: RestrictedUser?) {}

    final override fun onUserJoined(channel: BaseChannel?, user: User?) {}

    final override fun onUserLeft(channel: BaseChannel?, user: User?) {}
}
