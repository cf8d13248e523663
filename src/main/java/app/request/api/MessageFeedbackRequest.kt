/*
 * Describes a request, typed as DeleteApiRequest, aimed at one feedback entry on one message in a
 * group channel. The URL carries the encoded channel URL, the message id and the feedback id, and
 * the body is an empty JSON object.
 */
package app.request.api

import api.SyncMode
import com.google.gson.JsonObject
import app.json.JsonConverters
import endpoint.ApiEndpoint
import app.request.DeleteApiRequest
import app.util.urlEncode
import okhttp3.RequestBody

internal class MessageFeedbackRequest(
    channelUrl: String,
    messageId: Long,
    feedbackId: Long
) : DeleteApiRequest {

    /**
     * The channel URL is encoded before it is put into the template so its characters cannot break
     * the path. The arguments fill the template in the order channel, message, feedback.
     */
    override val url: String = String.format(
        ApiEndpoint.GROUPCHANNELS_CHANNELURL_MESSAGES_MESSAGEID_FEEDBACKS_FEEDBACKID.publicUrl(),
        channelUrl.urlEncode(), messageId, feedbackId
    )

    /**
     * An empty JSON object is sent instead of no body at all.
     */
    override fun getBody(): RequestBody = JsonConverters.toTask(JsonObject())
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
