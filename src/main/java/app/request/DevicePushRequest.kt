/*
 * Describes a push-token update for one user. The token and its type go into the URL, and the
 * device maker and OS go into a JSON body. The flag methods tell the request layer to send it
 * authenticated and as JSON, and allow retry and caching.
 */
package app.request

import api.DedupKey
import api.SyncMode
import app.api.DeviceApiRequest
import okhttp3.RequestBody
import endpoint.ApiEndpoint
import app.json.JsonConverters
import app.session.PushData
import app.session.PushDeviceInfo
import com.google.gson.JsonObject
import app.util.urlEncode
import app.util.joinEncoded

class DevicePushRequest(
    pushData: PushData,
    @JvmField val deviceInfo: PushDeviceInfo,
    @JvmField val userId: String?
) : DeviceApiRequest {

    /**
     * Placeholders are filled in order: the encoded userId (null when absent), tokenType as is,
     * then the encoded token.
     */
    override val url: String = String.format(
        ApiEndpoint.USERS_USERID_PUSH_UPDATE.publicUrl(),
        userId?.let { urlEncode(it) },
        pushData.tokenType,
        urlEncode(pushData.token)
    )

    override fun getUserId(): String? = userId


    override fun getPayload(): String? = null

    /**
     * The body carries only the device fields, because the token already travels in the URL.
     */
    override fun buildBody(): RequestBody {
        val payload = JsonObject()
        payload.addProperty("device_manufacturer", deviceInfo.deviceManufacturer)
        payload.addProperty("device_os", deviceInfo.deviceOs)
        return JsonConverters.toTask(payload)
    }

    override fun isMultipart(): Boolean = false

    override fun isJsonBody(): Boolean = true

    override fun isIdempotent(): Boolean = true

    override fun isCacheable(): Boolean = true

    override fun isAuthenticated(): Boolean = true

    override fun isRetryable(): Boolean = true

    override fun getFilters(): Set<DedupKey>? = null

    override fun getHeaders(): Map<String, String> = emptyMap()

    override fun getPolicy(): SyncMode = SyncMode.DEFAULT
}
