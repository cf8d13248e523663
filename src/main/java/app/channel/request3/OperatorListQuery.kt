/*
 * Lists the operators of an open or group channel as an authenticated, cached, retryable request
 * with no body. The endpoint is fixed when the object is built, and getParams returns the token
 * and limit as strings.
 */
package app.channel.request3

import api.DedupKey
import api.SyncMode
import endpoint.ApiEndpoint
import app.util.urlEncode
import app.util.joinEncoded
import request.ListQueryRequest

class OperatorListQuery(limit: Int, channelUrl: String, token: String?, isOpenChannel: Boolean): ListQueryRequest {
    private val limit: Int = limit
    /**
     * A null token is stored as an empty string so that getParams can declare non-null values,
     * which means the token key is always present.
     */
    private val token: String = token ?: ""

    override val url: String = if (isOpenChannel) {
        String.format(ApiEndpoint.OPENCHANNELS_CHANNELURL_OPERATORS.publicUrl(), urlEncode(channelUrl))
    } else {
        String.format(ApiEndpoint.GROUPCHANNELS_CHANNELURL_OPERATORS.publicUrl(), urlEncode(channelUrl))
    }

    override fun getPayload(): String? = null

    override fun requiresAuth(): Boolean = true
    override fun allowsRetry(): Boolean = true
    override fun isIdempotent(): Boolean = true

    override fun isMultipart(): Boolean = false

    override fun getParams(): Map<String, String> = mutableMapOf<String, String>().apply {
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
