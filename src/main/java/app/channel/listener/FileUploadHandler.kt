/*
 * Callback returning a nullable UserMessage result, or an ApiError.
 */
package app.channel.listener

import app.message2.UserMessage
import exception.ApiError

interface FileUploadHandler {
    fun onResult(message: UserMessage?, error: ApiError?)
}
