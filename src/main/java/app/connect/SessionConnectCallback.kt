/*
 * Handles a session connect result: it first reports the result to the context, wraps any AuthUser
 * in a User (null stays null), then hands user, error, a new request id and a handler forwarding
 * to the event dispatcher to setupLocalCachingDataAndNotify.
 */
package app.connect

import member.User
import app.channel.listener.UserReadHandler
import app.chat.EventDispatcher
import exception.ApiError
import app.session.AuthUser

internal class SessionConnectCallback(
    private val owner: ChatCacheManager,
    private val connectId: String,
    private val eventDispatcher: EventDispatcher
) : (AuthUser?, ApiError?) -> Unit {
    override fun invoke(user: AuthUser?, e: ApiError?) {
        owner.context.onConnectResult()
        val connectedUser = if (user != null) User(user) else null
        val requestId = "a-" + System.nanoTime()
        val handler = UserReadHandler { readUser, readException -> eventDispatcher.onEvent(readUser, readException) }
        owner.setupLocalCachingDataAndNotify(connectedUser, connectId, e, requestId, handler)
    }
}
