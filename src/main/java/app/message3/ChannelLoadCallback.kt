package app.message3

import api.ResultCallback
import app.cache.runOnAppThread
import app.channel.BaseChannel
import app.channel.ChannelLoadCallbackHandler
import app.result.ChannelResult
import com.google.gson.JsonObject

/**
 * Turns the answer to a message list request into the channel's messages for the caller's handler,
 * on the app thread; a failed request gives no messages and the request's error.
 */
internal class ChannelLoadCallback(
    private val sender: MessageSender,
    private val channel: BaseChannel,
    private val handler: ChannelLoadCallbackHandler,
) : ResultCallback<JsonObject> {
    override fun onResult(result: ChannelResult<JsonObject>) {
        when (result) {
            is ChannelResult.ChannelSuccess -> {
                val page = sender.parseMessagesResponse(channel, false, false, result.value, false)
                runOnAppThread(handler) { it.onResult(page.messages, null) }
            }
            is ChannelResult.ChannelError -> runOnAppThread(handler) { it.onResult(null, result.error) }
        }
    }
}
