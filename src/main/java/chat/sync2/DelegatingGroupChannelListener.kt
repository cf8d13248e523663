/*
 * Group-channel counterpart of the feed delegating listener. It holds the GroupChannelEventHandler
 * as a ChannelEventListener delegate and forwards each of the five callbacks unchanged, skipping
 * the call when the delegate is null. The overrides are final, so subclasses cannot alter this
 * forwarding.
 */
package chat.sync2

import app.callbacks.UpsertResult
import app.channel.BaseChannel
import app.channel.listener.OpenChannelEventListener
import app.message2.BaseMessage
import app.message2.UserMessage
import collection.GroupChannelMessageCollection.GroupChannelEventHandler

internal abstract class DelegatingGroupChannelListener(handler: GroupChannelEventHandler?) : InternalGroupChannelHandler() {
    val delegate: ChannelEventListener? = handler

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
