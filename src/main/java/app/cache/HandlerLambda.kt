/*
 * A one-argument function whose behavior depends on kind: kind 0 delivers a file-message result
 * and error to the handler it is invoked with, and any other kind fills a message collection.
 */
package app.cache

import app.channel.listener.ChannelMessageHandler
import app.message2.BaseMessage
import app.message2.FileMessage
import collection.BaseMessageCollection
import collection.ChatEventType
import exception.ApiError
import java.io.Serializable
import kotlin.jvm.internal.Lambda

class HandlerLambda(
    private val target: Any,
    private val data: Serializable,
    private val kind: Int,
) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(receiver: Any?) {
        when (kind) {
            // Any other kind ignores the receiver and uses only target and data.
            0 -> (receiver as ChannelMessageHandler).onResult(target as FileMessage, data as ApiError)
            else -> (target as BaseMessageCollection<*>).notifyMessagesAdded(ChatEventType.MESSAGE_FILL, data as ArrayList<BaseMessage>, true)
        }
    }
}
