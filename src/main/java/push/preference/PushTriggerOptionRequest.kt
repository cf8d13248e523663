package push.preference

import api.DedupKey
import api.SyncMode
import api.payload.RequestPayload
import api.request.ApiRequest
import app.json.JsonConverters
import channel.ChannelPushSettings
import channel.api.ChannelApiEndpoint
import com.google.gson.JsonObject
import maps.internal.ValueHelper

/**
 * Request that sets the push trigger option of one channel for a user. The option's value is sent
 * as push_trigger_option.
 */
internal class PushTriggerOptionRequest(
    channelUrl: String,
    private val pushTriggerOption: ChannelPushSettings.PushTriggerOption,
    private val userId: String?
) : ApiRequest {
    /**
     * Arguments follow the template's order: encoded userId first, then the encoded channel URL.
     * Encoding keeps the channel URL's slashes and colons from splitting the path.
     */
    private val requestUrl: String = String.format(
        ChannelApiEndpoint.USERS_USERID_PUSHPREFERENCE_CHANNELURL.publicUrl(),
        if (userId != null) ValueHelper.urlEncode(userId) else null,
        ValueHelper.urlEncode(channelUrl)
    )

    override fun body(): RequestPayload {
        val json = JsonObject()
        json.addProperty("push_trigger_option", pushTriggerOption.value)

        return JsonConverters.toTask(json)
    }

    override fun userId() = userId

    override fun requiresAuth() = true

    override fun retryable() = true

    override fun cacheable() = true

    override fun isEncrypted() = false

    override fun getUrl() = requestUrl

    override fun headers() = mapOf<String, String>()

    override fun sessionKey(): String? = null

    override fun sendImmediately() = true

    override fun persistent() = true

    override fun dedupKeys(): Set<DedupKey>? = null

    override fun syncMode() = SyncMode.DEFAULT
}
