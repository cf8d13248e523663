/*
 * Takes a connect's auth result as a two-argument function, refreshes the session's cache state,
 * wraps any AuthUser in a User, and forwards both to setupLocalCachingDataAndNotify.
 */
package app.connect

import member.User
import app.session.AuthUser
import app.channel.listener.UserReadHandler
import exception.ApiError

class LocalCachingCallback(
    val cacheManager: ChatCacheManager,
    val apiHost: String?,
    val connectId: String,
    val callback: UserReadHandler
): Function2<AuthUser?, ApiError?, Unit> {

    override fun invoke(authUser: AuthUser?, error: ApiError?) {
        val cacheManager = cacheManager
        cacheManager.context.refreshCacheState()
        val currentUser = authUser?.let { User(it) }
        ChatCacheManager.setupLocalCachingDataAndNotify(cacheManager, currentUser, apiHost, error, connectId, callback)
    }
}
