/*
 * A function object whose behaviour depends on kind. Kind 0 reports a user leaving a channel to a
 * listener. Kind 1 is a predicate that tells whether a group channel's URL is among those already
 * synced for one list order. Any other kind tells a message collection that messages were sent.
 * target and extra are cast to whatever each kind needs.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.channel.listener.BaseChannelEventListener
import app.message2.BaseMessage
import channel.query.ChannelListOrder
import collection.BaseMessageCollection
import collection.ChatEventType
import member.User
import java.util.ArrayList

internal class ChannelBroadcastLambda(
    private val kind: Int,
    private val target: Any,
    private val extra: Any,
) : Function1<Any, Any> {

    override fun invoke(arg: Any): Any {
        when (kind) {
            0 -> {
                (arg as BaseChannelEventListener).onUserLeft(
                    target as BaseChannel,
                    extra as User
                )
                return Unit
            }

            1 -> {
                val channel = arg as GroupChannel
                val syncer = target as ChannelSyncManager
                val order = extra as ChannelListOrder
                // If the order has no entry yet, the result is false, so no channel matches an
                // order that has not synced anything.
                return syncer.syncedChannelUrls[order]?.contains(channel.url) ?: false
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as BaseMessageCollection<*>).notifyMessagesUpdated(
                    ChatEventType.EVENT_MESSAGE_SENT,
                    extra as ArrayList<BaseMessage>,
                    true
                )
                return Unit
            }
        }
    }
}
