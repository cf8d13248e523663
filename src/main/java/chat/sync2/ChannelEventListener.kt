/*
 * Callback set for channel changes, upserts, added or deleted events and channel deletion. The
 * delegating listeners forward their calls to an instance of it.
 */
package chat.sync2

import app.callbacks.UpsertResult
import app.channel.BaseChannel
import app.message2.BaseMessage
import app.message2.UserMessage

interface ChannelEventListener {
    fun onChannelChanged(channel: BaseChannel, message: UserMessage?)

    fun onUpserted(upsertResult: UpsertResult)

    fun onEventAdded(event: BaseMessage?)

    fun onEventDeleted(messageId: BaseMessage?)

    fun onChannelDeleted(channelId: BaseChannel?)
}
