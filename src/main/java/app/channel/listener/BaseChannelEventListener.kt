/*
 * Base class for channel event callbacks. Every hook except onMessageSent is open with an empty
 * body, so a subclass overrides only the events it cares about and ignores the rest. Most hooks
 * take a nullable channel, but the entry, change, message, reaction, thread and restriction hooks
 * require a non-null BaseChannel. GroupChannelEventListener, OpenChannelEventListener and
 * ThreadEventListener build on this set.
 */
package app.channel.listener

import app.channel.BaseChannel
import app.channel.ChannelType
import app.message2.BaseMessage
import app.message2.ReactionEvent
import app.message2.ThreadInfoUpdateEvent
import member.RestrictedUser
import member.User

abstract class BaseChannelEventListener {
    open fun onChannelEntered(channel: BaseChannel) {}

    open fun onChannelChanged(channel: BaseChannel) {}

    open fun onChannelTypeChanged(channelUrl: String, channelType: ChannelType) {}

    open fun onChannelPaused(channel: BaseChannel?) {}

    open fun onChannelResumed(channel: BaseChannel?) {}

    open fun onMessageReceived(channel: BaseChannel, message: BaseMessage?) {}

    open fun onMessageDeleted(channel: BaseChannel, messageId: Long) {}

    open fun onMessageUpdated(channel: BaseChannel, message: BaseMessage?) {}

    open fun onMetaCountersChanged(channel: BaseChannel?, metaCounters: Map<String, Int>?) {}

    open fun onMetaDataDeleted(channel: BaseChannel?, keys: List<String>) {}

    open fun onMetaCountersDeleted(channel: BaseChannel?, metaCounters: Map<String, Int>?) {}

    open fun onMetaDataChanged(channel: BaseChannel?, metaData: Map<String, String>?) {}

    open fun onMetaDataKeysDeleted(channel: BaseChannel?, keys: List<String>?) {}

    open fun onMetaDataUpdated(channel: BaseChannel?, metaData: Map<String, String>?) {}

    open fun onChannelFrozen(channel: BaseChannel?) {}

    open fun onReactionUpdated(channel: BaseChannel, reactionEvent: ReactionEvent) {}

    open fun onThreadInfoUpdated(channel: BaseChannel, threadInfoUpdateEvent: ThreadInfoUpdateEvent) {}

    open fun onMentionReceived(channel: BaseChannel?, user: RestrictedUser?) {}

    open fun onMentionCleared(channel: BaseChannel?, user: RestrictedUser?) {}

    open fun onUserJoined(channel: BaseChannel?, user: User?) {}

    open fun onUserLeft(channel: BaseChannel?, user: User?) {}

    open fun onUserRestricted(channel: BaseChannel, user: RestrictedUser) {}

    /**
     * The only abstract member, so every concrete subclass must implement it, and the message here
     * is non-null, unlike onMessageReceived and onMessageUpdated.
     */
    abstract fun onMessageSent(channel: BaseChannel, message: BaseMessage)
}
