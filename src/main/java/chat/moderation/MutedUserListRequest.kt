/*
 * Builds a cacheable list request against a channel's per-user mute URL, with no single-value or
 * multi-value query parameters. The user id is optional: it fills the path when present and is
 * also reported as relatedUserId.
 */
package chat.moderation

import endpoint.ApiEndpoint
import app.util.urlEncode
import app.util.joinEncoded
import api.DedupKey
import api.SyncMode
import request.UserListRequest

internal class MutedUserListRequest(channelUrl: String, val userId: String?, isChannelOperator: Boolean) : UserListRequest {
    /**
     * true picks the OPENCHANNELS template and false the GROUPCHANNELS one. When userId is null,
     * the second placeholder gets an empty string, so channel "c1" fills only the channel slot
     * with encoded "c1" and leaves the user slot blank.
     */
    override val url: String = String.format(if (isChannelOperator) ApiEndpoint.OPENCHANNELS_CHANNELURL_MUTE_USERID.publicUrl() else ApiEndpoint.GROUPCHANNELS_CHANNELURL_MUTE_USERID.publicUrl(),
            urlEncode(channelUrl), userId?.let { urlEncode(it) } ?: "")

    /**
     * Unlike the other requests here, which return null, this reports the user id the request was
     * built with, possibly null.
     */
    override val relatedUserId: String?
        get() = userId

    override val isAuthRequired: Boolean
        get() = true

    override val isSessionKeyRequired: Boolean
        get() = true

    override val isRetryable: Boolean
        get() = true

    override val isLongRunning: Boolean
        get() = false

    override val queryParams: Map<String, String>?
        get() = null

    override val headers: Map<String, String>
        get() = emptyMap()

    override val hostOverride: String?
        get() = null

    /**
     * This is the only request among these that is marked cacheable.
     */
    override val isCacheable: Boolean
        get() = true

    override val isLoggable: Boolean
        get() = true

    override val dedupKeys: Set<DedupKey>?
        get() = null

    override val multiValueQueryParams: Map<String, Collection<String>>
        get() = emptyMap()

    override val syncMode: SyncMode
        get() = SyncMode.DEFAULT
}
