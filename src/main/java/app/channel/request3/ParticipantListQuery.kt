/*
 * Requests the participant list of an open channel. With no channel-kind flag, only the
 * open-channel participants endpoint is used. Token and limit travel as params, and the remaining
 * overrides keep the request authenticated, retryable, cacheable and bodyless.
 */
package app.channel.request3

import api.DedupKey
import api.SyncMode
import endpoint.ApiEndpoint
import app.util.urlEncode
import app.util.joinEncoded
import request.ListQueryRequest

class ParticipantListQuery(limit: Int, channelUrl: String, token: String?): ListQueryRequest {
    private val limit: Int = limit
    private val token: String? = token

    /**
     * Computed once in the constructor from the encoded channel URL, so url never changes for this
     * instance.
     */
    override val url: String = String.format(ApiEndpoint.OPENCHANNELS_CHANNELURL_PARTICIPANTS.publicUrl(), urlEncode(channelUrl))

    override fun getPayload(): String? = null

    override fun requiresAuth(): Boolean = true
    override fun allowsRetry(): Boolean = true
    override fun isIdempotent(): Boolean = true

    override fun isMultipart(): Boolean = false

    override fun getParams(): Map<String, String?> = mutableMapOf<String, String?>().apply {
        put("token", token)
        put("limit", limit.toString())
    }

    override fun getHeaders(): Map<String, String> = emptyMap()

    override fun getBoundary(): String? = null

    override fun isPaged(): Boolean = false

    override fun isCacheEnabled(): Boolean = true

    override fun getFilterSet(): Set<DedupKey>? = null

    override fun getMultiParams(): Map<String, Collection<String>> = emptyMap()

    override fun getPolicy(): SyncMode = SyncMode.DEFAULT
}
