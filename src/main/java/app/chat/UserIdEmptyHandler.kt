/*
 * Passed to runOnAppThread for an empty user id: logs a warning, then delivers a null result with
 * a ChannelEventException.
 */
package app.chat

import app.channel.listener.UserEventHandler
import exception.ChannelEventException
import logging.Logger

/** @suppress */
internal object UserIdEmptyHandler : (UserEventHandler) -> Unit {
    override fun invoke(handler: UserEventHandler) {
        val exception = ChannelEventException("userId is empty.")
        Logger.warn(exception.message)
        handler.onResult(null, exception)
    }
}
