package app.channel

import app.cache.runOnAppThread
import app.channel.listener.MessageListHandler
import app.message2.BaseMessage
import exception.ApiError

/**
 * Hands a loaded message list to the caller's handler on the app thread. A null handler drops it.
 */
class MessageListHandlerAdapter(private val handler: MessageListHandler?) : MessageListHandler {
    override fun onResult(messages: List<BaseMessage>?, error: ApiError?) {
        handler.runOnAppThread { it.onResult(messages, error) }
    }
}
