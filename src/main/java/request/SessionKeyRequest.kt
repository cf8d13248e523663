/*
 * Adapts a session-key POST to the base request: identity, header and sync settings come from its
 * getters, and the JSON body comes from toJson on each call.
 */
package request

import api.DedupKey
import api.SyncMode
import okhttp3.RequestBody

/**
 * A new session key asked for with POST, with the app id and access token as headers.
 */
interface SessionKeyRequest : PostRequest {
    val currentUserId: String
    fun toJson(): RequestBody
    fun requiresCurrentUser(): Boolean
    fun requiresSessionKey(): Boolean
    fun isMultipart(): Boolean
    fun isAnonymous(): Boolean
    fun getHeaders(): MutableMap<String, String>
    fun getRequestTag(): String?
    fun isLoggable(): Boolean
    fun isRetryDisabled(): Boolean
    fun getDedupKeys(): MutableSet<DedupKey>?
    fun getSyncMode(): SyncMode

    override val currentUser: String? get() = currentUserId
    override val isCurrentUserRequired: Boolean get() = requiresCurrentUser()
    override val isSessionKeyRequired: Boolean get() = requiresSessionKey()
    /**
     * getHeaders() returns a MutableMap, and it is exposed here as a read-only Map over the same
     * object, not a copy.
     */
    override val customHeader: Map<String, String> get() = getHeaders()
    override fun okHttpType(): SyncMode = getSyncMode()
    /**
     * The flag is inverted: a refresh is allowed unless isRetryDisabled() returns true.
     */
    override fun canRefreshSession(): Boolean = !isRetryDisabled()
    override fun body(): RequestBody = toJson()
}
