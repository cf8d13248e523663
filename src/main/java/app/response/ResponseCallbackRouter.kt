package app.response

import api.ResultCallback
import app.cache.runOnAppThread
import app.channel.listener.CompletionCallbackHandler
import app.result.ChannelResult
import com.google.gson.JsonObject

/**
 * Hands the answer of a channel request to the caller's handler on the app thread. [kind] tells
 * the requests apart: 7 (leave, push trigger option, mute) and 10 (unmute) answer a
 * CompletionCallbackHandler with the request's error, or none on success.
 */
class ResponseCallbackRouter(@JvmField val kind: Int, @JvmField val handler: Any?) : ResultCallback<JsonObject> {
    override fun onResult(result: ChannelResult<JsonObject>) {
        val error = (result as? ChannelResult.ChannelError)?.error
        when (kind) {
            7, 10 -> runOnAppThread(handler as CompletionCallbackHandler?) { it.onResult(error) }
        }
    }
}
