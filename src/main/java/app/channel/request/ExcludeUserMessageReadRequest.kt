/*
 * Builds a JSON request to the channel's mark-as-read endpoint that carries message_id and user_id
 * along with an is_excluded flag. The URL is formatted once at construction from the URL-encoded
 * channelUrl, and ownerId follows the userId given at construction. The isSynced and dedupKeys
 * overrides are getters over private fields.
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
import command.CommandType

class ExcludeUserMessageReadRequest(val messageId: Long, val userId: String, val uniqueId: String, channelUrl: String) : ApiRequest {
    // URL関連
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
    override val dedupKeys: Set<DedupKey>
        get() = recipients

    override val requiresAuth: Boolean = true
    override val requiresConnection: Boolean = true

    override val headers: Map<String, String> = mapOf()
    override val contentType: String? = null

    /**
     * dedupKeys returns these two keys. Both are built from uniqueId, one with CommandType.SYEV
     * and one with CommandType.READ.
     */
    private val recipients = setOf(DedupKey(uniqueId, CommandType.SYEV),
    					 		   DedupKey(uniqueId, CommandType.READ))
    /**
     * Both isSynced and dedupKeys read these fields through getters at access time, which is why
     * the fields can be declared after those overrides. Turning either override into a plain
     * initializer would read the field before it is assigned.
     */
    private val enabled: Boolean = true

    override fun buildRequest(): RequestBody {
        val jsonObject = JsonObject().apply {
            addProperty("message_id", messageId)
            JsonHelper.addAnyProperty(this, "user_id", userId)
            // is_excluded is always sent as true, and no constructor argument changes it.
            addProperty("is_excluded", true)
            JsonHelper.addStringIfNotEmpty(this, "unique_id", uniqueId)
        }
        return JsonConverters.toRequestBody(jsonObject)
    }
}
