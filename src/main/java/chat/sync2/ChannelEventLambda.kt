/*
 * Dispatches by kind. Kind 0 tells a listener that a message was sent in a channel. Kind 1
 * notifies a message collection of sent messages. Any other kind hands a cache-upsert result back
 * to a thread waiting on a latch.
 */
package chat.sync2

import app.channel.BaseChannel
import app.channel.listener.BaseChannelEventListener
import app.message2.BaseMessage
import collection.BaseMessageCollection
import collection.ChatEventType
import collection.GroupChannelCacheUpsertResults
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

internal class ChannelEventLambda(
    private val kind: Int,
    private val target: Any,
    private val extra: Any,
) : Function1<Any?, Any> {

    override fun invoke(arg: Any?): Any {
        when (kind) {
            0 -> {
                (arg as BaseChannelEventListener).onMessageSent(
                    target as BaseChannel,
                    extra as BaseMessage
                )
                return Unit
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                (target as BaseMessageCollection<*>).notifyMessagesUpdated(
                    ChatEventType.EVENT_MESSAGE_SENT,
                    extra as ArrayList<BaseMessage>,
                    true
                )
                return Unit
            }

            else -> {
                // The result is written into the shared ref before countDown, so a thread
                // returning from await on the latch sees it. A null argument is stored as null.
                @Suppress("UNCHECKED_CAST")
                (target as Ref.ObjectRef<GroupChannelCacheUpsertResults?>).element = arg as GroupChannelCacheUpsertResults?
                (extra as CountDownLatch).countDown()
                return Unit
            }
        }
    }
}
