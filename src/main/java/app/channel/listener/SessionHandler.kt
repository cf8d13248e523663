/*
 * Session callbacks for open, close and an error with an optional ApiError.
 */
package app.channel.listener

import exception.ApiError

interface SessionHandler {
    fun onOpen()

    fun onClose()

    fun onError(error: ApiError?)
}
