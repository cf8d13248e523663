/*
 * Base for feed-channel handlers that forwards the five ChannelEventListener callbacks to an
 * optional delegate and does nothing when the delegate is null. The handler passed in is held as a
 * ChannelEventListener.
 */
package chat.sync2

import app.callbacks.UpsertResult
import app.channel.BaseChannel
import app.channel.listener.GroupChannelEventListener
import app.message2.BaseMessage
import app.message2.UserMessage
import collection.NotificationCollection.NotificationEventHandler

internal abstract class DelegatingChannelListener(handler: NotificationEventHandler?) : InternalFeedChannelHandler() {
    val delegate: ChannelEventListener? = handler

    /**
     * Empty unless a subclass overrides it. The forwarding callbacks are final, so subclasses add
     * behavior here and cannot change that forwarding.
     */
    open fun onReadStatus(channel: BaseChannel?, value: Long) {}

    final override fun onChannelChanged(channel: BaseChannel, message: UserMessage?) {
        delegate?.onChannelChanged(channel, message)
    }

    final override fun onUpserted(upsertResult: UpsertResult) {
        delegate?.onUpserted(upsertResult)
    }

    final override fun onEventAdded(event: BaseMessage?) {
        delegate?.onEventAdded(event)
    }

    final override fun onEventDeleted(messageId: BaseMessage?) {
        delegate?.onEventDeleted(messageId)
    }

    final override fun onChannelDeleted(channelId: BaseChannel?) {
        delegate?.onChannelDeleted(channelId)
    }
}
