/*
 * Describes an info-type request for one open channel, addressed by its encoded URL and carrying
 * no body. It needs a session and auth, has caching disabled and is marked retryable. It has no
 * extra headers, content type or dedup keys.
 */
package app.request.api

import api.SyncMode
import endpoint.ApiEndpoint
import app.request.InfoApiRequest
import app.util.urlEncode
import okhttp3.RequestBody

internal class OpenChannelInfoRequest(channelUrl: String) : InfoApiRequest {
    override val url: String = String.format(
        ApiEndpoint.OPENCHANNELS_CHANNELURL.publicUrl(),
        channelUrl.urlEncode()
    )

    /**
     * The body is null, so the request is defined by its URL alone.
     */
    override fun getBody(): RequestBody? = null
    override fun getUserToken(): String? = null
    override fun needsSession(): Boolean = true
    override fun isAuthRequired(): Boolean = true
    override fun isCacheDisabled(): Boolean = true
    override fun isMultipart(): Boolean = false
    override fun getHeaders(): Map<String, String> = emptyMap()
    override fun getContentType(): String? = null
    override fun isUserScoped(): Boolean = false
    override fun isRetryable(): Boolean = true
    override fun getDedupKeys(): kotlin.collections.Set<api.DedupKey>? = null
    override fun getSyncMode(): SyncMode = SyncMode.DEFAULT
}
