/*
 * Callback returning a nullable MultipleFilesMessage or an ApiError.
 */
package app.channel.listener

import app.message2.MultipleFilesMessage
import exception.ApiError

interface ChannelEventHandler {
    fun onResult(message: MultipleFilesMessage?, error: ApiError?)
}
