/*
 * Reports an empty user id to a UserReadHandler as a null user plus a ChannelEventException,
 * logged as a warning first.
 */
package app.chat

import app.channel.listener.UserReadHandler
import logging.Logger
import exception.ChannelEventException

object EmptyUserIdHandler : (UserReadHandler) -> Unit {
    override fun invoke(handler: UserReadHandler) {
        handler.onEvent(null, ChannelEventException("userId is empty.").also {
            Logger.warn(it.message)
        })
    }
}
