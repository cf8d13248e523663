package app.reaction

import api.ResultCallback
import app.cache.runOnAppThread
import app.channel.listener.ReactionEventHandler
import app.message2.ReactionEvent
import app.message3.MessageSender
import app.result.ChannelResult
import com.google.gson.JsonObject

/**
 * Turns the answer to a reaction change into a ReactionEvent for the caller's handler, on the app
 * thread; a failed request gives no event and the request's error.
 */
internal class ReactionUpdateResultHandler(
    private val handler: ReactionEventHandler?,
    private val sender: MessageSender,
) : ResultCallback<JsonObject> {
    override fun onResult(result: ChannelResult<JsonObject>) {
        when (result) {
            is ChannelResult.ChannelSuccess -> {
                val event = ReactionEvent(result.value)
                handler.runOnAppThread { it.onResult(event, null) }
            }
            is ChannelResult.ChannelError -> handler.runOnAppThread { it.onResult(null, result.error) }
        }
    }
}
