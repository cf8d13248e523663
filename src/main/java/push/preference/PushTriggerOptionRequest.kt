/*
 * Describes an API request that sets a user's push trigger option for one group channel. The URL
 * is built once from the push preference endpoint with the URL-encoded user ID and channel URL.
 * body sends a JSON object whose push_trigger_option holds the option's value. The request needs
 * auth and may be retried, cached and persisted. It is sent immediately with no extra headers,
 * session key or dedup keys.
 */
package push.preference

import api.DedupKey
import api.SyncMode
import okhttp3.RequestBody
import api.request.ApiRequest
import app.json.JsonConverters
import app.channel.GroupChannel
import endpoint.ApiEndpoint
import com.google.gson.JsonObject
import app.util.urlEncode
import app.util.joinEncoded

internal class PushTriggerOptionRequest(
    channelUrl: String,
    private val pushTriggerOption: GroupChannel.PushTriggerOption,
    private val userId: String?
) : ApiRequest {
    private val requestUrl: String = String.format(
        ApiEndpoint.USERS_USERID_PUSHPREFERENCE_CHANNELURL.publicUrl(),
        if (userId != null) urlEncode(userId) else null,
        urlEncode(channelUrl)
    )

    override fun body(): RequestBody {
        val json = JsonObject()
        json.addProperty("push_trigger_option", pushTriggerOption.value)

        return JsonConverters.toTask(json)
    }

    override fun userId() = userId

    override fun requiresAuth() = true

    override fun retryable() = true

    override fun cacheable() = true

    override fun isEncrypted() = false

    override val url get() = requestUrl

    override fun headers() = mapOf<String, String>()

    override fun sessionKey(): String? = null

    override fun sendImmediately() = true

    override fun persistent() = true

    override fun dedupKeys(): Set<DedupKey>? = null

    override fun syncMode() = SyncMode.DEFAULT
}
