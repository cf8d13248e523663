/*
 * Builds the API call that sends a group channel's settings together with a cover image file to
 * the channel URL endpoint. The url is fixed at construction by formatting the endpoint template
 * with the URL-encoded channelUrl. The remaining overrides are constant flags read by whatever
 * runs ApiRequest objects. buildRequest turns the nullable settings into a string map and hands
 * it, with the file, to a multipart builder.
 */
package app.channel.request

import app.packageinfo.AppUtils
import app.provider.putIfNotNull
import app.util.joinEncoded
import app.util.urlEncode
import maps.internal.ValueHelper
import endpoint.ApiEndpoint
import api.DedupKey
import api.SyncMode
import okhttp3.RequestBody
import apirequest.ApiRequest
import java.io.File

class CreateGroupChannelRequest(channelUrl: String,
                                val isPublic: Boolean?,
                                val isDistinct: Boolean?,
                                val isDiscoverable: Boolean?,
                                val name: String?,
                                val coverFile: File,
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
    override val syncMode: SyncMode = SyncMode.LONG

    // メッセージ重複回避対象
    override val dedupKeys: Set<DedupKey>? = null

    override val requiresAuth: Boolean = true
    override val requiresConnection: Boolean = true

    override val headers: Map<String, String> = mapOf()
    override val contentType: String? = null

    override fun buildRequest(): RequestBody {
        // Every value is converted with ?.toString() or let before putIfNotNull, so a null setting
        // reaches putIfNotNull as null rather than as the text "null". For example, a true
        // isPublic becomes "true" and a messageSurvivalSeconds of 30 becomes "30".
        val params = hashMapOf<String, String?>().apply {
            this.putIfNotNull("is_public", isPublic?.toString())
            this.putIfNotNull("is_distinct", isDistinct?.toString())
            this.putIfNotNull("is_discoverable", isDiscoverable?.toString())
            this.putIfNotNull("name", name)
            this.putIfNotNull("data", data)
            this.putIfNotNull("custom_type", customType)
            this.putIfNotNull("access_code", accessCode)
            this.putIfNotNull("message_survival_seconds", messageSurvivalSeconds?.toString())
            // operatorIds is flattened into one string by joinEncoded instead of being sent as a
            // list.
            this.putIfNotNull("operator_ids", operatorIds?.let { joinEncoded(it) })
        }
        // The file travels as the part named cover_file, and the map is cast to non-null String
        // values to fit the parameter type of buildSimpleMultipart.
        return AppUtils.buildSimpleMultipart(coverFile, params as HashMap<String, String>, "cover_file")
    }
}
