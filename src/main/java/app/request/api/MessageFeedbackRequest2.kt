/*
 * Posts a feedback rating, with an optional comment, for one message. The channel URL and message
 * id are filled into the endpoint once at construction. `toRequestBody` builds the body fresh on
 * each call.
 */
package app.request.api

import api.DedupKey
import api.SyncMode
import app.json.JsonHelper
import app.json.toRequestBody
import app.message2.FeedbackRating
import com.google.gson.JsonObject
import endpoint.ApiEndpoint
import app.util.urlEncode
import app.util.joinEncoded
import request.MessageCreateRequest
import okhttp3.RequestBody

internal class MessageFeedbackRequest2(
    channelUrl: String,
    messageId: Long,
    private val feedbackRating: FeedbackRating,
    private val comment: String?,
) : MessageCreateRequest {

    override val isCacheable = true
    override val requiresSession: Boolean = true
    override val isRetryable: Boolean = true
    override val isMultipart: Boolean = false
    /**
     * Always uses the group channel template. It is filled with the encoded channel URL first and
     * the message id second, so argument order must match the template's placeholders.
     */
    override val url: String = String.format(
        ApiEndpoint.GROUPCHANNELS_CHANNELURL_MESSAGES_MESSAGEID_FEEDBACKS.publicUrl(),
        urlEncode(channelUrl),
        messageId
    )

    override fun toRequestBody(): RequestBody = JsonObject().also { json ->
        json.addProperty("rating", feedbackRating.value)
        // The comment is handed to `JsonHelper` as is, including when it is null.
        JsonHelper.addAnyProperty(json, "comment", comment)
    }.toRequestBody()

    override val userId: String? = null
    override val headers: Map<String, String> = emptyMap()
    override val body: String? = null
    override val hasJsonBody: Boolean = false
    override val requiresAuth: Boolean = true
    override val dedupKeys: Set<DedupKey>? = null
    override val okHttpType: SyncMode = SyncMode.DEFAULT
}
