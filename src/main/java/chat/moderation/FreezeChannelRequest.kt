package chat.moderation

import api.ApiPath
import app.json.toTask
import com.google.gson.JsonObject
import http.Task2
import maps.internal.ValueHelper
import api.DedupKey
import api.SyncMode
import request.ApiRequest

/**
 * One request both freezes and unfreezes a channel, and the flag goes into the body unchanged.
 */
internal class FreezeChannelRequest(channelUrl: String, val freeze: Boolean) : ApiRequest {
    /**
     * Unlike the other moderation requests here, there is no operator switch, so the path is
     * always the group-channel one.
     */
    override val url: String = String.format(ApiPath.GROUPCHANNELS_CHANNELURL_FREEZE.publicUrl(), ValueHelper.urlEncode(channelUrl))

    override fun body(): Task2? {
        val attrs = JsonObject()
        // Sent as a JSON boolean.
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
