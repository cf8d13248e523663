package app.channel

import app.cache.runOnAppThread
import app.channel.listener.FileUploadHandler
import app.message2.UserMessage
import exception.ApiError

/**
 * Hands the send result of a user message to the caller's handler on the app thread. A null
 * handler drops it.
 */
class NaryUploadHandlerBridge(private val handler: FileUploadHandler?) : FileUploadHandler {
    override fun onResult(message: UserMessage?, error: ApiError?) {
        handler.runOnAppThread { it.onResult(message, error) }
    }
}
