/*
 * Maps a GET request for a moderation state onto the base request members; it sends no query
 * parameters of its own.
 */
package request

import api.DedupKey
import api.SyncMode
import okhttp3.RequestBody

/**
 * A moderation state (is one user banned or muted) read with GET; it has no body.
 */
interface StatusRequest : GetRequest {
    val relatedUserId: String?
    val isAuthRequired: Boolean
    val isRetryable: Boolean
    val isLongRunning: Boolean
    val headers: Map<String, String>
    val hostOverride: String?
    val isCacheable: Boolean
    val isLoggable: Boolean
    val dedupKeys: Set<DedupKey>?
    val syncMode: SyncMode

    override val currentUser: String? get() = relatedUserId
    override val isCurrentUserRequired: Boolean get() = isAuthRequired
    override val customHeader: Map<String, String> get() = headers
    override fun okHttpType(): SyncMode = syncMode
    override fun canRefreshSession(): Boolean = isRetryable

    fun body(): RequestBody?
    override val queryParams: Map<String, String>? get() = null
    override val multiQueryParams: Map<String, Collection<String>> get() = emptyMap()
}
