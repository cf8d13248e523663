/*
 * Callback passing a MessageUpdateEvent together with an optional ApiError.
 */
package app.channel.listener

import app.message2.MessageUpdateEvent
import exception.ApiError

interface MessageUpdateHandler {
    fun onUpdated(event: MessageUpdateEvent, error: ApiError?)
}
