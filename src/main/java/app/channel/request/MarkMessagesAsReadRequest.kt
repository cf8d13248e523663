/*
 * Builds a JSON request to the channel's mark-as-read endpoint carrying user_id and a message_ids
 * collection. The URL is formatted at construction from the URL-encoded channelUrl. ownerId
 * repeats userId, and isSynced is a getter over a private flag.
 */
package app.channel.request

import com.google.gson.JsonObject
import app.json.JsonConverters
import app.json.JsonHelper
import app.util.urlEncode
import app.util.joinEncoded
import endpoint.ApiEndpoint
import api.DedupKey
import api.SyncMode
import okhttp3.RequestBody
import apirequest.ApiRequest

class MarkMessagesAsReadRequest(channelUrl: String, val userId: String): ApiRequest {
    //　URL関連
    override val url: String = ApiEndpoint.GROUPCHANNELS_CHANNELURL_MESSAGES_MARKASREAD.publicUrl()
        .format(urlEncode(channelUrl))

    // 再送フラグ関連
    override val isSendable: Boolean = true
    override val isRetryable: Boolean = true

    // オーナー関連
    override val ownerId: String = userId

    // DB保存
    override val isCacheable: Boolean = false

    // sync同期
    override val isSynced: Boolean
        get() = enabled

    // 同一チャンネルへのリクエスト同時実行
    override val syncMode: SyncMode = SyncMode.DEFAULT

    // メッセージ重複回避対象
    override val dedupKeys: Set<DedupKey>? = null

    override val requiresAuth: Boolean = true
    override val requiresConnection: Boolean = true

    override val headers: Map<String, String> = mapOf()
    override val contentType: String? = null

    /**
     * No constructor parameter sets this list, so every instance holds the empty list that
     * buildRequest hands to addCollectionIfNotEmpty.
     */
    val messageIds: List<Long> = emptyList()
    /**
     * This flag is read through the isSynced getter at access time, so it can be declared below
     * that override.
     */
    private val enabled: Boolean = true

    override fun buildRequest(): RequestBody {
        val jsonObject = JsonObject().apply {
            JsonHelper.addAnyProperty(this, "user_id", userId)
            JsonHelper.addCollectionIfNotEmpty(this, "message_ids", messageIds)
        }
        return JsonConverters.toRequestBody(jsonObject)
    }
}
