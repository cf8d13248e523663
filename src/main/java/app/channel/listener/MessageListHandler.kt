/*
 * Callback returning a nullable list of BaseMessage, or an ApiError.
 */
package app.channel.listener

import app.message2.BaseMessage
import exception.ApiError

interface MessageListHandler {
    fun onResult(messages: List<BaseMessage>?, error: ApiError?)
}
