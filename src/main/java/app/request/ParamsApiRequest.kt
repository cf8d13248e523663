/*
 * Maps a GET request written as plain getters onto the GetRequest members, as InfoApiRequest does.
 * Unlike that interface, it lets the implementer supply query parameters: the multi-valued ones
 * come through getMultiValueParams.
 */
package app.request

import api.DedupKey
import api.SyncMode
import okhttp3.RequestBody
import request.GetRequest

/**
 * A request of the message endpoints sent with GET and the parameters of [getQueryParams] and [getMultiValueParams].
 */
interface ParamsApiRequest : GetRequest {
    fun getUserToken(): String?
    fun needsSession(): Boolean
    fun isAuthRequired(): Boolean
    fun isCacheDisabled(): Boolean
    fun isMultipart(): Boolean
    fun getHeaders(): Map<String, String>
    fun getContentType(): String?
    fun isUserScoped(): Boolean
    fun isRetryable(): Boolean
    fun getDedupKeys(): Set<DedupKey>?
    fun getSyncMode(): SyncMode
    /**
     * One key may carry several values here, e.g. "a" to ["1", "2"], which a single-valued map
     * cannot hold.
     */
    fun getMultiValueParams(): Map<String, Collection<String>>

    override val currentUser: String? get() = getUserToken()
    override val isCurrentUserRequired: Boolean get() = isUserScoped()
    override val isSessionKeyRequired: Boolean get() = needsSession()
    override val customHeader: Map<String, String> get() = getHeaders()
    override fun okHttpType(): SyncMode = getSyncMode()
    override fun canRefreshSession(): Boolean = isRetryable()
    /**
     * This interface does not set queryParams, so the implementing class supplies it as the
     * GetRequest member directly.
     */
    override val multiQueryParams: Map<String, Collection<String>> get() = getMultiValueParams()
}
