/*
 * Callback passing a CallbackHolder together with an optional ApiError.
 */
package app.channel.listener

import app.runtime.CallbackHolder
import exception.ApiError

interface MessageSendHandler {
    fun onResult(holder: CallbackHolder, error: ApiError?)
}
