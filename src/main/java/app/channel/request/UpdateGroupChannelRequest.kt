/*
 * Builds a JSON request that sends group channel settings to the same endpoint that
 * CreateGroupChannelRequest targets. Unlike that multipart request, it takes the cover as a
 * coverUrl string and uses SyncMode.DEFAULT rather than LONG. The URL is formatted once at
 * construction from the URL-encoded channelUrl, and buildRequest maps each constructor field onto
 * one JSON key.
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

class UpdateGroupChannelRequest(channelUrl: String,
                                val isPublic: Boolean?,
                                val isDistinct: Boolean?,
                                val isDiscoverable: Boolean?,
                                val name: String?,
                                val coverUrl: String?,
                                val data: String?,
                                val customType: String?,
                                val accessCode: String?,
                                val messageSurvivalSeconds: Int?,
                                val operatorIds: List<String>?): ApiRequest {
    // URL関連
    override val url: String = ApiEndpoint.GROUPCHANNELS_CHANNELURL.publicUrl()
        .format(urlEncode(channelUrl))

    // 再送フラグ関連
    override val isSendable: Boolean = true
    override val isRetryable: Boolean = true

    // オーナー関連
    override val ownerId: String? = null

    // DB保存
    override val isCacheable: Boolean = false

    // sync同期
    override val isSynced: Boolean = false

    // 同一チャンネルへのリクエスト同時実行
    override val syncMode: SyncMode = SyncMode.DEFAULT

    // メッセージ重複回避対象
    override val dedupKeys: Set<DedupKey>? = null

    override val requiresAuth: Boolean = true
    override val requiresConnection: Boolean = true

    override val headers: Map<String, String> = mapOf()
    override val contentType: String? = null

    override fun buildRequest(): RequestBody {
        // Every field, null or not, is passed to addAnyProperty with its own type. Booleans and
        // the survival seconds therefore keep their native types here, instead of the string forms
        // the multipart create request builds.
        val jsonObject = JsonObject().apply {
            JsonHelper.addAnyProperty(this, "is_public", isPublic)
            JsonHelper.addAnyProperty(this, "is_distinct", isDistinct)
            JsonHelper.addAnyProperty(this, "is_discoverable", isDiscoverable)
            JsonHelper.addAnyProperty(this, "name", name)
            JsonHelper.addAnyProperty(this, "cover_url", coverUrl)
            JsonHelper.addAnyProperty(this, "data", data)
            JsonHelper.addAnyProperty(this, "custom_type", customType)
            JsonHelper.addAnyProperty(this, "access_code", accessCode)
            JsonHelper.addAnyProperty(this, "message_survival_seconds", messageSurvivalSeconds)
            // operatorIds goes in as the list itself, not joined by joinEncoded as in the create
            // request.
            JsonHelper.addAnyProperty(this, "operator_ids", operatorIds)
        }
        return JsonConverters.toRequestBody(jsonObject)
    }
}
