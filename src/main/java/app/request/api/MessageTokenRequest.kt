/*
 * Describes a request to one message on an open or group channel, with the endpoint picked by
 * isOpenChannel. The URL carries the encoded channel URL and the message id. The JSON body holds
 * the token under mesg_token and is built fresh on each getBody call.
 */
package app.request.api

import api.SyncMode
import com.google.gson.JsonObject
import app.json.JsonConverters
import app.json.JsonHelper
import endpoint.ApiEndpoint
import app.request.BaseApiRequest
import app.util.urlEncode
import okhttp3.RequestBody

internal class MessageTokenRequest(
    isOpenChannel: Boolean,
    channelUrl: String,
    messageId: Long,
    private val token: String?,
) : BaseApiRequest {

    override val url: String = if (isOpenChannel) {
        String.format(
            ApiEndpoint.OPENCHANNELS_CHANNELURL_MESSAGES_MESSAGEID.publicUrl(),
            channelUrl.urlEncode(), messageId
        )
    } else {
        String.format(
            ApiEndpoint.GROUPCHANNELS_CHANNELURL_MESSAGES_MESSAGEID.publicUrl(),
            channelUrl.urlEncode(), messageId
        )
    }

    override fun getBody(): RequestBody {
        val jsonObject = JsonObject()
        // The token is passed to JsonHelper as given, and it may be null.
        JsonHelper.addAnyProperty(jsonObject, "mesg_token", token)
        return JsonConverters.toTask(jsonObject)
    }

    /**
     * getUserToken returns null even though a token is held. The token travels only in the body.
     */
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
