/*
 * Builds a request that sets a group channel's freeze flag by sending a one-field JSON body to a
 * URL built once from the encoded channel URL. Its flags require auth and a session key, allow
 * retries and logging, and turn caching off.
 */
package chat.moderation

import endpoint.ApiEndpoint
import app.json.toTask
import com.google.gson.JsonObject
import okhttp3.RequestBody
import app.util.urlEncode
import app.util.joinEncoded
import api.DedupKey
import api.SyncMode
import request.ModerationRequest

internal class FreezeChannelRequest(channelUrl: String, val freeze: Boolean) : ModerationRequest {
    /**
     * Unlike the ban and mute requests, there is no operator switch, and the GROUPCHANNELS freeze
     * template is always used.
     */
    override val url: String = String.format(ApiEndpoint.GROUPCHANNELS_CHANNELURL_FREEZE.publicUrl(), urlEncode(channelUrl))

    override fun body(): RequestBody? {
        val attrs = JsonObject()
        // The flag is sent as a JSON boolean, and true and false produce requests that differ only
        // in this value.
        attrs.addProperty("freeze", freeze)
        return attrs.toTask()
    }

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
