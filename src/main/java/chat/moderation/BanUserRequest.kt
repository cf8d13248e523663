/*
 * Builds a ban request that sends a JSON body naming the user to a channel-level ban URL, so the
 * user id travels in the body rather than the path. The URL is fixed at construction, while body()
 * builds a fresh JSON object on every call.
 */
package chat.moderation

import endpoint.ApiEndpoint
import app.json.JsonHelper
import app.json.toTask
import com.google.gson.JsonObject
import okhttp3.RequestBody
import app.util.urlEncode
import app.util.joinEncoded
import api.DedupKey
import api.SyncMode
import request.UserRequest

internal class BanUserRequest(channelUrl: String, val userId: String, isChannelOperator: Boolean) : UserRequest {
    override val url: String = if (isChannelOperator) {
        // Only the channel URL is substituted here; true picks the OPENCHANNELS template and false
        // the GROUPCHANNELS one.
        String.format(ApiEndpoint.OPENCHANNELS_CHANNELURL_BAN.publicUrl(), urlEncode(channelUrl))
    } else {
        String.format(ApiEndpoint.GROUPCHANNELS_CHANNELURL_BAN.publicUrl(), urlEncode(channelUrl))
    }

    override fun body(): RequestBody? {
        val attrs = JsonObject()
        attrs.addProperty("user_id", userId)
        // description is always passed as null, and JsonHelper.addAnyProperty decides what that
        // puts in the JSON.
        JsonHelper.addAnyProperty(attrs, "description", null)
        // seconds goes through toString(), so it is sent as the JSON string "-1" rather than a
        // number.
        attrs.addProperty("seconds", (-1).toString())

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
