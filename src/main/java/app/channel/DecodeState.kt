package app.channel

import app.cache.runOnAppThread
import app.channel.listener.FileUploadHandler
import app.message2.UserMessage
import exception.ApiError

/**
 * Hands the result of an updated user message to the caller's handler on the app thread. A null
 * handler drops it.
 */
class DecodeState(private val handler: FileUploadHandler?) : FileUploadHandler {
    override fun onResult(message: UserMessage?, error: ApiError?) {
        handler.runOnAppThread { it.onResult(message, error) }
    }
}
