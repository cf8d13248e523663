package request

import api.DedupKey
import api.SyncMode

/**
 * A page of users of a channel (banned, muted, operators, participants) or of the application, sent with GET.
 */
interface ListQueryRequest : GetRequest {
    fun getPayload(): String?
    fun requiresAuth(): Boolean
    fun allowsRetry(): Boolean
    fun isIdempotent(): Boolean
    fun isMultipart(): Boolean
    fun getParams(): Map<String, String?>
    fun getHeaders(): Map<String, String>
    fun getBoundary(): String?
    fun isPaged(): Boolean
    fun isCacheEnabled(): Boolean
    fun getFilterSet(): Set<DedupKey>?
    fun getMultiParams(): Map<String, Collection<String>>
    fun getPolicy(): SyncMode

    override val currentUser: String? get() = null
    override val isCurrentUserRequired: Boolean get() = requiresAuth()
    override val isSessionKeyRequired: Boolean get() = true
    override val customHeader: Map<String, String> get() = getHeaders()
    override fun okHttpType(): SyncMode = getPolicy()
    override fun canRefreshSession(): Boolean = allowsRetry()

    /** Parameters without a value are left out. */
    override val queryParams: Map<String, String>?
        get() = buildMap { getParams().forEach { (key, value) -> if (value != null) put(key, value) } }
    override val multiQueryParams: Map<String, Collection<String>> get() = getMultiParams()
}
