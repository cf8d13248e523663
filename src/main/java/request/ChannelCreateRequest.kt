/*
 * POST call that creates an open channel. It maps its own properties onto those of BaseRequest and
 * sends the body that buildRequestBody makes.
 */
package request

import api.DedupKey
import api.SyncMode
import okhttp3.RequestBody

/**
 * An open channel created with POST and the body of [buildRequestBody].
 */
interface ChannelCreateRequest : PostRequest {
    fun requestTag(): String?
    val isAuthRequired: Boolean
    val isRetryable: Boolean
    val requiresSession: Boolean
    val useCache: Boolean
    val headers: Map<String, String>
    fun cacheKey(): String?
    val supportsCache: Boolean
    fun dedupKeys(): Set<DedupKey>?
    val syncMode: SyncMode

    /**
     * The current user is always null. So whenever isAuthRequired is true, the call is refused
     * before it is sent.
     */
    override val currentUser: String? get() = null
    override val isCurrentUserRequired: Boolean get() = isAuthRequired
    override val isSessionKeyRequired: Boolean get() = requiresSession
    override val customHeader: Map<String, String> get() = headers
    override fun okHttpType(): SyncMode = syncMode
    /**
     * isRetryable allows one session refresh and retry on an expired session.
     */
    override fun canRefreshSession(): Boolean = isRetryable

    fun buildRequestBody(): RequestBody
    /**
     * Each call to body builds a fresh body through buildRequestBody.
     */
    override fun body(): RequestBody = buildRequestBody()
}
