/*
 * Describes a request to the same reactions endpoints as ReactionRequest, again choosing open or
 * group by isOpenChannel. Its body also carries the message id and a client timestamp. userId is
 * both a body field and the user token. Each getBody call builds a new body, so updated_at
 * reflects when the body is built, not when the object was created.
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

internal class ReactionUpdateRequest(
    isOpenChannel: Boolean,
    channelUrl: String,
    val messageId: Long,
    val reaction: String?,
    val userId: String?,
) : BaseApiRequest {

    override val url: String = if (isOpenChannel) {
        String.format(
            ApiEndpoint.OPENCHANNELS_CHANNELURL_MESSAGES_MESSAGEID_REACTIONS.publicUrl(),
            channelUrl.urlEncode(), messageId
        )
    } else {
        String.format(
            ApiEndpoint.GROUPCHANNELS_CHANNELURL_MESSAGES_MESSAGEID_REACTIONS.publicUrl(),
            channelUrl.urlEncode(), messageId
        )
    }

    override fun getBody(): RequestBody {
        val jsonObject = JsonObject()
        jsonObject.addProperty("user_id", userId)
        // messageId appears both in the URL path and in the body as msg_id.
        jsonObject.addProperty("msg_id", messageId)
        JsonHelper.addAnyProperty(jsonObject, "reaction", reaction)
        // Milliseconds since the epoch from the device clock, read on each getBody call. Two calls
        // can give two different values.
        jsonObject.addProperty("updated_at", System.currentTimeMillis())
        return JsonConverters.toTask(jsonObject)
    }

    override fun getUserToken(): String? = userId
    override fun needsSession(): Boolean = true
    override fun isAuthRequired(): Boolean = true
    override fun isCacheDisabled(): Boolean = true
    override fun isMultipart(): Boolean = false
    override fun getHeaders(): Map<String, String> = emptyMap()
    override fun getContentType(): String? = null
    override fun isUserScoped(): Boolean = true
    override fun isRetryable(): Boolean = true
    override fun getDedupKeys(): kotlin.collections.Set<api.DedupKey>? = null
    override fun getSyncMode(): SyncMode = SyncMode.DEFAULT
}
