/*
 * GET call that reads an open channel. It maps its own properties onto those of BaseRequest and
 * adds query parameters that can take several values.
 */
package request

import api.DedupKey
import api.SyncMode

/**
 * An open channel read with GET and its [queryParams] and [collectionParams].
 */
interface ChannelEnterRequest : GetRequest {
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

    val collectionParams: Map<String, Collection<String>>
    /**
     * collectionParams supplies the query keys that repeat with several values, e.g. a key with
     * two channel URLs.
     */
    override val multiQueryParams: Map<String, Collection<String>> get() = collectionParams
}
