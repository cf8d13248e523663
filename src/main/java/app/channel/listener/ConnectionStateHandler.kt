/*
 * Callback reporting a Boolean result together with an optional ApiError.
 */
package app.channel.listener

import exception.ApiError

interface ConnectionStateHandler {
    fun onResult(error: ApiError?, value: Boolean)
}
