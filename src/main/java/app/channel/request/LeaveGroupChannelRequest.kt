/*
 * Builds the request that posts to the channel's leave endpoint with a JSON body holding only the
 * given user's user_id. The URL is formatted once at construction from the URL-encoded channelUrl,
 * and ownerId repeats userId. Every other override is a fixed constant.
 */
package app.channel.request

import com.google.gson.JsonObject
import app.json.JsonConverters
import app.util.urlEncode
import app.util.joinEncoded
import endpoint.ApiEndpoint
import api.DedupKey
import api.SyncMode
import okhttp3.RequestBody
import apirequest.ApiRequest

class LeaveGroupChannelRequest(channelUrl: String, val userId: String): ApiRequest {
    // URL関連
    override val url: String = ApiEndpoint.GROUPCHANNELS_CHANNELURL_LEAVE.publicUrl()
        .format(urlEncode(channelUrl))

    // 再送フラグ関連
    override val isSendable: Boolean = true
    override val isRetryable: Boolean = true

    // オーナー関連
    override val ownerId: String = userId

    // DB保存
    override val isCacheable: Boolean = false

    // sync同期
    override val isSynced: Boolean = true

    // 同一チャンネルへのリクエスト同時実行
    override val syncMode: SyncMode = SyncMode.DEFAULT

    // メッセージ重複回避対象
    override val dedupKeys: Set<DedupKey>? = null

    override val requiresAuth: Boolean = true
    override val requiresConnection: Boolean = true

    override val headers: Map<String, String> = mapOf()
    override val contentType: String? = null

    override fun buildRequest(): RequestBody {
        val jsonObject = JsonObject().apply {
            // user_id is added with Gson's addProperty on a fresh JsonObject, so the body is
            // always exactly this one string field.
            addProperty("user_id", userId)
        }
        return JsonConverters.toRequestBody(jsonObject)
    }
}
