/*
 * Fails a UserReadHandler with a null user and an 800100 ApiError stating the SDK is not ready,
 * including both ChatManager readiness flags as read when invoked.
 */
package app.chat

import app.channel.listener.UserReadHandler
import exception.ApiError

object NotReadyHandler : (UserReadHandler) -> Unit {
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
