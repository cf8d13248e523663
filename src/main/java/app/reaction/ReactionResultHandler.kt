package app.reaction

import api.ResultCallback
import app.cache.runOnAppThread
import app.channel.listener.CompletionCallbackHandler
import app.message3.MessageSender
import app.result.ChannelResult
import com.google.gson.JsonObject

/**
 * Reports the answer to an added reaction to the caller's handler on the app thread: no error on
 * success, the request's error otherwise.
 */
internal class ReactionResultHandler(
    private val handler: CompletionCallbackHandler?,
    private val sender: MessageSender,
) : ResultCallback<JsonObject> {
    override fun onResult(result: ChannelResult<JsonObject>) {
        val error = (result as? ChannelResult.ChannelError)?.error
        handler.runOnAppThread { it.onResult(error) }
    }
}
