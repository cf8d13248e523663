/*
 * Builds the request that posts a file message to an open or group channel. The file is referenced
 * by URL and sent in a JSON body, not uploaded as multipart. The constructor captures every field,
 * and the endpoint URL is fixed once at construction. `toRequestBody` builds a new `JsonObject` on
 * every call and turns it into an OkHttp body through the `toRequestBody` extension. Optional
 * values go through `JsonHelper`. Boolean flags and numeric ids are written only when they are
 * set, so unset values leave the key out rather than sending false or 0.
 */
package app.request.api

import api.DedupKey
import api.SyncMode
import app.channel.MessageFilterType
import app.json.JsonHelper
import app.json.toRequestBody
import app.message2.CriticalAlertOptions
import app.message2.MentionType
import app.message2.MessageMetaArray
import app.message2.PushOption
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.params.UploadableFileUrlInfo
import endpoint.ApiEndpoint
import app.util.urlEncode
import app.util.joinEncoded
import request.MessageCreateRequest
import okhttp3.RequestBody

internal class FileMessageCreateRequest(
    isOpenChannel: Boolean,
    private val requestId: String,
    private val parentMessageId: Long,
    channelUrl: String,
    private val message: String?,
    private val fileUrl: String,
    private val fileName: String?,
    private val fileSize: Int,
    private val fileType: String?,
    private val customType: String?,
    private val data: String?,
    private val thumbnails: JsonArray?,
    private val requireAuth: Boolean,
    private val mentionType: MentionType?,
    private val mentionedUserIds: List<String>?,
    private val pushOption: PushOption?,
    private val metaArrays: List<MessageMetaArray>?,
    private val criticalAlertOptions: CriticalAlertOptions?,
    private val replyToChannel: Boolean,
    private val pinMessage: Boolean,
    private val uploadableFileUrlInfoList: List<UploadableFileUrlInfo>,
    private val pollId: Long?,
    override val userId: String?
) : MessageCreateRequest {

    override val isCacheable = true
    override val requiresSession: Boolean = true
    override val isRetryable: Boolean = true
    override val isMultipart: Boolean = false
    /**
     * Computed once in the constructor. The open or group channel template is chosen by
     * `isOpenChannel`, then filled with the URL-encoded channel URL, so a channel URL with
     * reserved characters cannot break the path.
     */
    override val url: String = String.format(
        if (isOpenChannel) ApiEndpoint.OPENCHANNELS_CHANNELURL_MESSAGES.publicUrl() else ApiEndpoint.GROUPCHANNELS_CHANNELURL_MESSAGES.publicUrl(),
        urlEncode(channelUrl)
    )

    override fun toRequestBody(): RequestBody = JsonObject().also { json ->
        json.addProperty("message_type", MessageFilterType.FILE.value)
        JsonHelper.addAnyProperty(json, "user_id", userId)
        JsonHelper.addStringIfNotEmpty(json, "req_id", requestId)
        // Zero or a negative id means the message has no parent. For example, 0 leaves
        // `parent_message_id` out and 42 sends `parent_message_id` as 42.
        if (parentMessageId > 0) {
            JsonHelper.addAnyProperty(json, "parent_message_id", parentMessageId)
        }
        JsonHelper.addAnyProperty(json, "message", message)
        json.addProperty("url", fileUrl)
        JsonHelper.addAnyProperty(json, "file_name", fileName)
        // A size of 0 or less is treated as unknown and left out, so the body never carries a zero
        // or negative `file_size`.
        if (fileSize > 0) {
            JsonHelper.addAnyProperty(json, "file_size", fileSize)
        }
        JsonHelper.addAnyProperty(json, "file_type", fileType)
        JsonHelper.addAnyProperty(json, "custom_type", customType)
        JsonHelper.addAnyProperty(json, "data", data)
        JsonHelper.addAnyProperty(json, "thumbnails", thumbnails)

        // Only a true flag is written. When `requireAuth` is false the key is absent rather than
        // set to false, and `reply_to_channel` and `pin_message` below follow the same rule.
        if (requireAuth) {
            JsonHelper.addAnyProperty(json, "require_auth", true)
        }

        JsonHelper.addAnyProperty(json, "mention_type", mentionType?.value)
        // User ids are sent only with the USERS mention type. With any other mention type,
        // `mentionedUserIds` is ignored even if it is non-empty.
        if (mentionType == MentionType.USERS) {
            JsonHelper.addCollectionIfNotEmpty(json, "mentioned_user_ids", mentionedUserIds)
        }
        // Only SUPPRESS produces a `push_option` key. Every other push option leaves it out.
        if (pushOption == PushOption.SUPPRESS) {
            JsonHelper.addAnyProperty(json, "push_option", "suppress")
        }
        // Each meta array is converted with `toJsonObject` in list order. A null list is handed to
        // `addAnyProperty` as null.
        JsonHelper.addAnyProperty(
            json,
            "sorted_metaarray",
            metaArrays?.map { it.toJsonObject() }
        )

        JsonHelper.addAnyProperty(json, "apple_critical_alert_options", criticalAlertOptions)

        if (replyToChannel) {
            JsonHelper.addAnyProperty(json, "reply_to_channel", true)
        }

        if (pinMessage) {
            JsonHelper.addAnyProperty(json, "pin_message", true)
        }

        // The upload info list is never null, so it is always mapped. An empty list reaches
        // `addCollectionIfNotEmpty` as an empty list.
        JsonHelper.addCollectionIfNotEmpty(json, "files", uploadableFileUrlInfoList.map { it.toJson() })
        JsonHelper.addAnyProperty(json, "poll_id", pollId)
    }.toRequestBody()

    override val headers: Map<String, String> = emptyMap()
    override val body: String? = null
    override val hasJsonBody: Boolean = true
    override val requiresAuth: Boolean = true
    override val dedupKeys: Set<DedupKey>? = null
    override val okHttpType: SyncMode = SyncMode.DEFAULT
}
