/*
 * Callback returning a nullable FileMessage result, or an ApiError.
 */
package app.channel.listener

import app.message2.FileMessage
import exception.ApiError

interface ChannelMessageHandler {
    fun onResult(message: FileMessage?, error: ApiError?)
}
