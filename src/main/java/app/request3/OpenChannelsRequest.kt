package app.request3

import api.DedupKey
import api.SyncMode
import app.api.ApiRequest
import app.provider.putIfNotNull
import endpoint.ApiEndpoint

/**
 * Open Channels Request
 *
 * @property token open channel 결과를 가져올 다음 페이지 토큰을 정의한다
 * @property limit 결과를 몇개를 가져올지 정의한다.
 * @property showFrozen frozen 상태인 channel 도 포함할지 여부를 결정한다
 * @property showMetadata channel metadata 를 포함할지 여부를 결정한다
 * @property nameContains channel name 이 포함된 channel
 * @property urlContains channel url 이 포함된 channel
 * @property customType custom type 이 포함된 channel
 */
internal class OpenChannelsRequest(
    private val token: String?,
    private val limit: Int,
    private val nameContains: String?,
    private val urlContains: String?,
    private val customType: String?,
    private val showFrozen: Boolean,
    private val showMetadata: Boolean,
) : ApiRequest {

    /**
     * The URL takes no arguments, unlike the per-channel and per-user requests.
     */
    override val url = ApiEndpoint.OPENCHANNELS.publicUrl()

    override fun getUserId(): String? {
        return null
    }

    override fun isCacheable(): Boolean {
        return true
    }

    override fun requiresSession(): Boolean {
        return true
    }

    override fun isPublicApi(): Boolean {
        return true
    }

    override fun isEnvelope(): Boolean {
        return false
    }

    override fun isRetryable(): Boolean {
        return false
    }

    override fun isCacheEnabled(): Boolean {
        return true
    }

    override fun getHeaders(): Map<String, String> {
        return emptyMap()
    }

    override fun getBody(): String? {
        return null
    }

    /**
     * The cast lets a null token be stored under the String map type, and the unchecked warning is
     * suppressed for that cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getParams(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            // the token is put as it is, even when it is null
            (this as MutableMap<String, String?>).put("token", token)
            put("limit", "$limit")
            put("show_frozen", "$showFrozen")
            put("show_metadata", "$showMetadata")
            // Each text filter is sent only when set, and an unset filter does not narrow the
            // result.
            putIfNotNull("name_contains", nameContains)
            putIfNotNull("url_contains", urlContains)
            putIfNotNull("custom_type", customType)
        }
    }

    /**
     * Open channels have no list-valued parameters, so this map is always empty.
     */
    override fun getMultiValueParams(): Map<String, Collection<String>> {
        return mutableMapOf()
    }

    override fun getRequestType(): SyncMode {
        return SyncMode.DEFAULT
    }

    override fun getRequestTags(): Set<DedupKey>? {
        return null
    }
}
