/*
 * Maps a PUT moderation request's properties onto the inherited request members, each override
 * returning its matching property unchanged.
 */
package request

import api.DedupKey
import api.SyncMode

/**
 * A moderation of a channel (freeze) sent with PUT.
 */
interface ModerationRequest : ApiRequest {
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
    /**
     * canRefreshSession mirrors isRetryable; hostOverride, isLongRunning, isCacheable, isLoggable
     * and dedupKeys feed no getter in this interface.
     */
    override fun canRefreshSession(): Boolean = isRetryable
}
