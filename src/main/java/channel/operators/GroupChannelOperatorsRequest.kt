/*
 * Builds a PUT request that sends a channel's operator ids to an operators endpoint. The
 * constructor fixes the url once: the flag chooses between the OPENCHANNELS and GROUPCHANNELS
 * operator endpoint templates, and the encoded channel url is placed into that template with
 * String.format. toJson turns the stored ids into the JSON body on each call. The other overrides
 * return fixed answers that the request layer reads for caching, auth, paging, retry, headers and
 * scopes.
 */
package channel.operators

import endpoint.ApiEndpoint
import com.google.gson.JsonObject
import okhttp3.RequestBody
import app.json.JsonConverters
import app.json.JsonHelper
import api.DedupKey
import api.SyncMode
import requests.PutRequest
import app.util.urlEncode
import app.util.joinEncoded

class GroupChannelOperatorsRequest constructor(
    isUpdateOperator: Boolean,
    channelUrl: String,
    operatorIds: Collection<String>?,
    requestId: String?,
) : PutRequest {
    val operatorIds: Collection<String>? = operatorIds
    private val requestId: String?
    override val url: String

    init {
        this.requestId = requestId
        val endpoint = if (isUpdateOperator)
            ApiEndpoint.OPENCHANNELS_CHANNELURL_OPERATORS else
            ApiEndpoint.GROUPCHANNELS_CHANNELURL_OPERATORS
        this.url = String.format(endpoint.publicUrl(), urlEncode(channelUrl))
    }

    override fun toJson(): RequestBody {
        val params = JsonObject()
        // The ids go under the operator_ids key through JsonHelper's add-if-not-empty helper, and
        // a new JsonObject is built on every call.
        JsonHelper.addCollectionIfNotEmpty(params, "operator_ids", operatorIds)
        return JsonConverters.toRequestBody(params)
    }

    override fun getRequestId(): String? {
        return requestId
    }

    override fun isCacheable(): Boolean {
        return true
    }

    override fun isAuthRequired(): Boolean {
        return true
    }

    override fun isPaged(): Boolean {
        return true
    }

    override fun isGroupScoped(): Boolean {
        return false
    }

    override fun getHeaders(): Map<String, String> {
        return emptyMap()
    }

    /**
     * There is no raw body string here; the body comes from toJson, which matches isJsonBody
     * returning true.
     */
    override fun getBodyString(): String? {
        return null
    }

    override fun isJsonBody(): Boolean {
        return true
    }

    override fun isRetryable(): Boolean {
        return true
    }

    override fun getRequiredScopes(): Set<DedupKey>? {
        return null
    }

    override fun getCacheType(): SyncMode {
        return SyncMode.DEFAULT
    }
}
