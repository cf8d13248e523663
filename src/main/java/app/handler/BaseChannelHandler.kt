package app.handler

import app.channel.BaseChannel
import app.channel.ChannelType
import app.message2.BaseMessage
import app.message2.ReactionEvent
import app.message2.ThreadInfoUpdateEvent
import member.RestrictedUser
import member.User

/**
 * What the channel manager tells the app and the collections about any channel: messages
 * received, updated and deleted, channel changes, meta data and counters, moderation. Every
 * callback does nothing unless overridden.
 */
abstract class BaseChannelHandler {
    open fun onMessageReceived(channel: BaseChannel, message: BaseMessage) {}

    /** A message of the current user was sent (its pending copy became the sent one). */
    open fun onMessageSent(channel: BaseChannel, message: BaseMessage) {}

    open fun onMessageUpdated(channel: BaseChannel, message: BaseMessage) {}

    open fun onMessageDeleted(channel: BaseChannel, msgId: Long) {}

    open fun onMentionReceived(channel: BaseChannel, message: BaseMessage) {}

    open fun onReactionUpdated(channel: BaseChannel, reactionEvent: ReactionEvent) {}

    open fun onThreadInfoUpdated(channel: BaseChannel, threadInfoUpdateEvent: ThreadInfoUpdateEvent) {}

    open fun onPinnedMessageUpdated(channel: BaseChannel) {}

    open fun onChannelChanged(channel: BaseChannel) {}

    open fun onChannelDeleted(channelUrl: String, channelType: ChannelType) {}

    open fun onChannelFrozen(channel: BaseChannel) {}

    open fun onChannelUnfrozen(channel: BaseChannel) {}

    open fun onOperatorUpdated(channel: BaseChannel) {}

    open fun onMetaDataCreated(channel: BaseChannel, metaDataMap: Map<String, String>) {}

    open fun onMetaDataUpdated(channel: BaseChannel, metaDataMap: Map<String, String>) {}

    open fun onMetaDataDeleted(channel: BaseChannel, keys: List<String>) {}

    open fun onMetaCountersCreated(channel: BaseChannel, metaCounterMap: Map<String, Int>) {}

    open fun onMetaCountersUpdated(channel: BaseChannel, metaCounterMap: Map<String, Int>) {}

    open fun onMetaCountersDeleted(channel: BaseChannel, keys: List<String>) {}

    open fun onUserMuted(channel: BaseChannel, restrictedUser: RestrictedUser) {}

    open fun onUserUnmuted(channel: BaseChannel, user: User) {}

    open fun onUserBanned(channel: BaseChannel, restrictedUser: RestrictedUser) {}

    open fun onUserUnbanned(channel: BaseChannel, user: User) {}
}
