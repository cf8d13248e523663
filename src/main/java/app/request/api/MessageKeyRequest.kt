/*
 * Builds the DELETE that removes one reaction from one message. The constructor picks the open or
 * group channel pattern and fills in the url once. The body is built on each getBody call. The
 * getter answers mark the request as tied to the user and the session, and as allowed to refresh
 * the session, through DeleteApiRequest's forwards.
 */
package app.request.api

import api.SyncMode
import app.json.JsonConverters
import app.json.JsonHelper
import app.request.DeleteApiRequest
import app.util.urlEncode
import com.google.gson.JsonObject
import endpoint.ApiEndpoint
import okhttp3.RequestBody

/**
 * Removes the current user's reaction [reactionKey] from a message; open and group channels
 * differ only in endpoint. The server answers with the reaction event.
 */
internal class MessageKeyRequest(
    isOpenChannel: Boolean,
    channelUrl: String,
    messageId: Long,
    val reactionKey: String,
    val userId: String? = null,
) : DeleteApiRequest {

    /**
     * The chosen public url is a format pattern filled in order with the url-encoded channel url
     * and the message id. isOpenChannel changes only the pattern, never the arguments.
     */
    override val url: String = String.format(
        if (isOpenChannel) ApiEndpoint.OPENCHANNELS_CHANNELURL_MESSAGES_MESSAGEID_REACTIONS.publicUrl()
        else ApiEndpoint.GROUPCHANNELS_CHANNELURL_MESSAGES_MESSAGEID_REACTIONS.publicUrl(),
        channelUrl.urlEncode(), messageId
    )

    override fun getBody(): RequestBody {
        val jsonObject = JsonObject()
        // user_id is always present in the body. When userId is null, Gson stores it as JSON null
        // instead of leaving it out.
        jsonObject.addProperty("user_id", userId)
        JsonHelper.addAnyProperty(jsonObject, "reaction", reactionKey)
        // The JSON object is turned into the RequestBody by JsonConverters.toTask.
        return JsonConverters.toTask(jsonObject)
    }

    /**
     * This value becomes DeleteRequest.currentUser. With the default userId it is null, even
     * though isUserScoped reports true.
     */
    override fun getUserToken(): String? = userId
    override fun needsSession(): Boolean = true
    override fun isAuthRequired(): Boolean = true
    override fun isCacheDisabled(): Boolean = true
    override fun isMultipart(): Boolean = false
    override fun getHeaders(): Map<String, String> = emptyMap()
    override fun getContentType(): String? = null
    override fun isUserScoped(): Boolean = true
    /**
     * This makes canRefreshSession true through DeleteApiRequest.
     */
    override fun isRetryable(): Boolean = true
    override fun getDedupKeys(): kotlin.collections.Set<api.DedupKey>? = null
    override fun getSyncMode(): SyncMode = SyncMode.DEFAULT
}
