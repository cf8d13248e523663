/*
 * Builds the request that posts a text message to an open or group channel. The JSON body is
 * assembled once, when the request is constructed, from `UserMessageCreateParams`. `toRequestBody`
 * then serializes that stored object on each call. As in the file message request, flags and a
 * parent id are written only when set, and mentioned user ids only for the USERS mention type.
 */
package app.request.api

import api.DedupKey
import api.SyncMode
import app.channel.MessageFilterType
import app.json.JsonHelper
import app.json.toRequestBody
import app.message2.MentionType
import app.message2.PushOption
import com.google.gson.JsonObject
import app.params.UserMessageCreateParams
import endpoint.ApiEndpoint
import app.util.urlEncode
import app.util.joinEncoded
import request.MessageCreateRequest
import okhttp3.RequestBody

internal class UserMessageCreateRequest(
    isOpenChannel: Boolean,
    channelUrl: String,
    requestId: String,
    private val params: UserMessageCreateParams,
    override val userId: String?
) : MessageCreateRequest {

    override val isCacheable = true
    override val requiresSession: Boolean = true
    override val isRetryable: Boolean = true
    override val isMultipart: Boolean = false
    override val url = String.format(
        if (isOpenChannel) ApiEndpoint.OPENCHANNELS_CHANNELURL_MESSAGES.publicUrl() else ApiEndpoint.GROUPCHANNELS_CHANNELURL_MESSAGES.publicUrl(),
        urlEncode(channelUrl)
    )
    /**
     * Built during construction, after `url`. Every value is read from `params` at this point, so
     * the body reflects `params` as it was when the request was created.
     */
    private val jsonBody = JsonObject().apply {
        addProperty("message_type", MessageFilterType.USER.value)
        JsonHelper.addAnyProperty(this, "user_id", userId)
        // The request id goes through `addStringIfNotEmpty`, not `addAnyProperty` like the fields
        // around it.
        JsonHelper.addStringIfNotEmpty(this, "req_id", requestId)
        // A parent id of 0 or less leaves `parent_message_id` out. For example, 5 sends it and 0
        // does not.
        if (params.parentMessageId > 0) {
            JsonHelper.addAnyProperty(this, "parent_message_id", params.parentMessageId)
        }
        // The message text is always added directly, with no helper.
        addProperty("message", params.message)
        JsonHelper.addAnyProperty(this, "data", params.data)
        JsonHelper.addAnyProperty(this, "custom_type", params.customType)
        // The mention type is never null here, so its value is always passed. Mentioned user ids
        // below are added only when it is USERS and the list is non-empty.
        JsonHelper.addAnyProperty(this, "mention_type", params.mentionType.value)
        JsonHelper.addAnyProperty(
            this,
            "mentioned_message_template",
            params.mentionedMessageTemplate
        )
        if (params.mentionType == MentionType.USERS) {
            JsonHelper.addCollectionIfNotEmpty(this, "mentioned_user_ids", params.mentionedUserIds)
        }
        // Only the SUPPRESS option adds `push_option`.
        if (params.pushNotificationDeliveryOption == PushOption.SUPPRESS) {
            JsonHelper.addAnyProperty(this, "push_option", "suppress")
        }
        // Meta arrays are converted with `toJsonObject` in order. A null list is passed through to
        // `addAnyProperty`.
        JsonHelper.addAnyProperty(
            this,
            "sorted_metaarray",
            params.metaArrays?.map { it.toJsonObject() }
        )
        // The translation target languages are sent under the `translations` key.
        JsonHelper.addAnyProperty(this, "translations", params.translationTargetLanguages)
        JsonHelper.addAnyProperty(
            this,
            "apple_critical_alert_options",
            params.appleCriticalAlertOptions
        )

        if (params.replyToChannel) {
            JsonHelper.addAnyProperty(this, "reply_to_channel", true)
        }

        JsonHelper.addAnyProperty(this, "poll_id", params.pollId)

        // Like `reply_to_channel`, the pin flag is written only when true.
        if (params.isPinnedMessage) {
            JsonHelper.addAnyProperty(this, "pin_message", true)
        }
    }

    /**
     * Each call converts the same stored `jsonBody`, so repeated calls produce bodies from
     * identical content.
     */
    override fun toRequestBody(): RequestBody {
        return jsonBody.toRequestBody()
    }

    override val headers: Map<String, String> = emptyMap()
    override val body: String? = null
    override val hasJsonBody: Boolean = true
    override val requiresAuth: Boolean = true
    override val dedupKeys: Set<DedupKey>? = null
    override val okHttpType: SyncMode = SyncMode.DEFAULT
}
