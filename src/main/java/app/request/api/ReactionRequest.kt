/*
 * Describes a body request that sends a reaction for one message, using the open or group channel
 * reactions endpoint chosen by isOpenChannel. The JSON body holds user_id and the reaction. The
 * same userId also serves as the request's user token, and the request is marked user scoped. A
 * fresh body is built on each getBody call.
 */
package app.request.api

import api.SyncMode
import endpoint.ApiEndpoint
import app.json.JsonConverters
import app.json.JsonHelper
import app.request.BodyApiRequest
import app.util.urlEncode
import com.google.gson.JsonObject
import okhttp3.RequestBody

internal class ReactionRequest(
    isOpenChannel: Boolean,
    channelUrl: String,
    messageId: Long,
    val reaction: String?,
    val userId: String?
) : BodyApiRequest {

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
        // Gson's addProperty stores a null String as JSON null, so the user_id key is always
        // present.
        jsonObject.addProperty("user_id", userId)
        JsonHelper.addAnyProperty(jsonObject, "reaction", reaction)
        return JsonConverters.toTask(jsonObject)
    }

    /**
     * userId doubles as the token, so a null userId means no user token.
     */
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
