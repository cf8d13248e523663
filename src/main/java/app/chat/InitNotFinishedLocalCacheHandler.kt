/*
 * Builds the same 800100 ApiError as the other init handlers, embedding the current ChatManager
 * initialized and databaseSetupFinished values, and passes it with a null user to a
 * UserEventHandler.
 */
package app.chat

import app.channel.listener.UserEventHandler
import exception.ApiError

object InitNotFinishedLocalCacheHandler : (UserEventHandler) -> Unit {
    override fun invoke(handler: UserEventHandler) {
        handler.onEvent(
            null,
            ApiError(buildString {
                append("SendbirdChat initialize is not finished yet..")
                append("(SendbirdChat.init() called=").append(ChatManager.initialized)
                append(", db setup complete (if use local caching)=").append(ChatManager.databaseSetupFinished)
                append('.')
                append(')')
            }, 800100)
        )
    }
}
