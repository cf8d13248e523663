/*
 * Fails a UserEventHandler with a null user and ApiError code 800100, whose message reports the
 * ChatManager initialized and databaseSetupFinished flags read at call time.
 */
package app.chat

import app.channel.listener.UserEventHandler
import exception.ApiError

object InitNotFinishedHandler : (UserEventHandler) -> Unit {
    override fun invoke(handler: UserEventHandler) {
        handler.onEvent(
            null,
            ApiError(buildString {
                append("SendbirdChat initialize is not finished yet..")
                append("(SendbirdChat.init() called=").append(ChatManager.initialized)
                append(", db setup complete (if use local caching)=").append(ChatManager.databaseSetupFinished)
                // The message ends as "=true.)" or "=false.)".
                append('.')
                append(')')
            }, 800100)
        )
    }
}
