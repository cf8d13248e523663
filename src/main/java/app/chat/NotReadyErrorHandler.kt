/*
 * Passes a null user and an 800100 ApiError to a UserReadHandler; the message says the SDK is not
 * ready and embeds ChatManager's initialized and databaseSetupFinished flags read at invocation.
 */
package app.chat

import app.channel.listener.UserReadHandler
import exception.ApiError

object NotReadyErrorHandler : (UserReadHandler) -> Unit {
    override fun invoke(handler: UserReadHandler) {
        handler.onEvent(
            null,
            ApiError(buildString {
                append("SendbirdChat is not ready yet..")
                append("(SendbirdChat.init() called=").append(ChatManager.initialized)
                append(", db setup complete (if use local caching)=").append(ChatManager.databaseSetupFinished)
                append('.')
                append(')')
            }, 800100)
        )
    }
}
