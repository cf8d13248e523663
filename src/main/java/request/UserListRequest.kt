/*
 * Maps a moderation-list GET onto the base request members; its multi-value parameters come from
 * multiValueQueryParams, while queryParams is left to the implementer.
 */
package request

import api.DedupKey
import api.SyncMode

/**
 * A moderation list (muted users) read with GET.
 */
interface UserListRequest : GetRequest {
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

    val multiValueQueryParams: Map<String, Collection<String>>
    /**
     * Per GetRequest, these values are sent comma-joined, and they also enter its dedupKey as a
     * map sorted by parameter name.
     */
    override val multiQueryParams: Map<String, Collection<String>> get() = multiValueQueryParams
}
