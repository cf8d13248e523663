package app.connect

import app.chat.ChannelConfig
import app.params.InitParams
import app.connection.ConnectionClient
import member.User
import exception.SessionStateException
import java.util.concurrent.atomic.AtomicBoolean

class CacheSessionState constructor(params: InitParams, core: ConnectionClient) {

    @JvmField
    val params = params
    @JvmField
    val core = core
    @JvmField
    var currentUser: User? = null
    @JvmField
    val useLocalCache = AtomicBoolean(true)
    var cacheState: ChannelConfig? = core.session.sessionHandler?.let { ChannelConfig(it) }
    val cacheListener = ThreadConfig()

    /** The app settings of the session (cacheState), under the name the connect task uses. */
    val channelConfig: ChannelConfig?
        get() = cacheState

    /** The init params, as the channels and collections read them (localCacheConfig...). */
    val options: InitParams
        get() = params

    /** useLocalCache, under the name the data sources use. */
    val localCacheEnabled: AtomicBoolean
        get() = useLocalCache

    /** Failed messages are resent automatically only while the local cache is in use and the config allows it. */
    fun isAutoResendEnabled(): Boolean {
        return canUseLocalCache() && params.localCacheConfig.enableAutoResend
    }

    /** The current user's id; without a logged-in user there is none to act as. */
    fun requireUserId(): String {
        return getCurrentUserId() ?: throw SessionStateException("Connection must be made before the current user is used.")
    }

    /** The init params always turn caching on (InitParams.useCaching), so only useLocalCache decides. */
    fun canUseLocalCache(): Boolean {
        return useLocalCache.get()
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
