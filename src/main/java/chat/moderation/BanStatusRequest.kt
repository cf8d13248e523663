/*
 * Builds a body-less status request for one user in one channel, so the URL, fixed once at
 * construction, carries the whole request. Its flags require auth and a session key, allow retries
 * and logging, and turn caching off.
 */
package chat.moderation

import endpoint.ApiEndpoint
import okhttp3.RequestBody
import app.util.urlEncode
import app.util.joinEncoded
import api.DedupKey
import api.SyncMode
import request.StatusRequest

internal class BanStatusRequest(channelUrl: String?, userId: String, isChannelOperator: Boolean) : StatusRequest {
    /**
     * true selects the OPENCHANNELS ban template and false the GROUPCHANNELS one; each is filled
     * with the encoded channel URL first and the encoded user id second.
     */
    override val url: String = if (isChannelOperator) {
        String.format(ApiEndpoint.OPENCHANNELS_CHANNELURL_BAN_USERID.publicUrl(), urlEncode(channelUrl), urlEncode(userId))
    } else {
        String.format(ApiEndpoint.GROUPCHANNELS_CHANNELURL_BAN_USERID.publicUrl(), urlEncode(channelUrl), urlEncode(userId))
    }

    override fun body(): RequestBody? = null

    override val relatedUserId: String?
        get() = null

    override val isAuthRequired: Boolean
        get() = true

    override val isSessionKeyRequired: Boolean
        get() = true

    override val isRetryable: Boolean
        get() = true

    override val isLongRunning: Boolean
        get() = false

    override val headers: Map<String, String>
        get() = emptyMap()

    override val hostOverride: String?
        get() = null

    override val isCacheable: Boolean
        get() = false

    override val isLoggable: Boolean
        get() = true

    override val dedupKeys: Set<DedupKey>?
        get() = null

    override val syncMode: SyncMode
        get() = SyncMode.DEFAULT
}
