package app.connect

import androidx.appcompat.widget.o_2
import app.chat.ChannelConfig
import app.params.InitParams
import app.connection.ConnectionClient
import member.User
import java.util.concurrent.atomic.AtomicBoolean

class CacheSessionState constructor(params: InitParams, core: ConnectionClient) {

    val params = params
    val core = core
    @JvmField
    var currentUser: User? = null
    val useLocalCache = AtomicBoolean(true)
    var cacheState: ChannelConfig? = core.session.sessionHandler?.let { ChannelConfig(it) }
    val cacheListener = ThreadConfig()

    fun canUseLocalCache(): Boolean {
        return useLocalCache.get() && params.localCacheConfig.enabled
    }

    /**
     * Null whenever pendingLogin is null; a cached currentUser is then left untouched. The wrapper
     * is built once. Its authUser is replaced only when the user id matches, so a different id
     * keeps the old wrapper.
     */
    fun getCurrentUser(): User? {
        val user = core.session.pendingLogin ?: return null

        if (currentUser == null) {
            currentUser = User(user)
        } else {
            if (currentUser!!.authUser.userId == user.userId) {
                currentUser!!.authUser = user
            }
        }
        return currentUser
    }

    fun getCurrentUserId(): String? {
        return core.session.pendingLogin?.userId
    }

    fun getAccessToken(): String? {
        return core.session.userId
    }

    /**
     * True only with useLocalCache false and cacheReady true. A null cacheState gives false.
     */
    fun isCacheReady(): Boolean {
        return !useLocalCache.get() && cacheState?.cacheReady == true
    }

    fun isLoggedOut(): Boolean {
        return getCurrentUser() == null
    }

    /**
     * No-op without a sessionHandler; any existing cacheState is kept.
     */
    fun refreshCacheState() {
        val sessionHandler = core.session.sessionHandler

        if (sessionHandler != null) {
            if (cacheState == null) {
                cacheState = ChannelConfig(sessionHandler)

            } else {
                cacheState?.update(sessionHandler)
            }
        }
    }
}
