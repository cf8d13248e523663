/*
 * Generic collection callback covering messages added, updated and removed, channel changes and
 * deletion, and a full clear. Message callbacks and channel callbacks each take their own
 * CollectionEventContext type.
 */
package app.channel.listener

import app.channel.BaseChannel
import app.message2.BaseMessage
import collection.CollectionEventContext

interface ChannelCollectionHandler<C : BaseChannel, CC : CollectionEventContext, MC : CollectionEventContext> {
    fun onMessagesAdded(context: MC, channel: C, messages: List<BaseMessage>)

    fun onChannelChanged(context: CC, channel: C)

    fun onMessagesUpdated(context: MC, channel: C, messages: List<BaseMessage>)

    fun onChannelDeleted(context: CC, channelUrl: String)

    fun onCollectionCleared()

    fun onMessagesRemoved(context: MC, channel: C, messages: List<BaseMessage>)
}
