/*
 * Describes a request that updates an existing open channel, with the cover given as a url. The
 * channel is chosen by the url, which the constructor builds once by placing the encoded
 * channelUrl into the public channel endpoint template. buildRequestBody sends only the editable
 * fields as JSON, and the remaining overrides are the same constants as the create requests.
 */
package app.request2

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY
import api.DedupKey
import api.SyncMode
import app.json.JsonConverters
import app.json.JsonHelper
import com.google.gson.JsonObject
import endpoint.ApiEndpoint
import app.util.urlEncode
import app.util.joinEncoded
import request.ChannelUpdateRequest
import okhttp3.RequestBody

public class OpenChannelUpdateJsonParams : ChannelUpdateRequest {
    public val name: String?

    public val coverUrl: String?

    public val data: String?

    public val customType: String?

    public val operatorIds: List<String>?

    @get:RestrictTo(value = [(LIBRARY)])
    public final override val url: String
    constructor(
        channelUrl: String,
        name: String?,
        coverUrl: String?,
        data: String?,
        customType: String?,
        operatorIds: List<String>?
    ) : super() {
        this.name = name
        this.coverUrl = coverUrl
        this.data = data
        this.customType = customType
        this.operatorIds = operatorIds
        // channelUrl is not kept as a field; it exists only inside this url, encoded and
        // substituted into the public endpoint template.
        this.url = String.format(ApiEndpoint.OPENCHANNELS_CHANNELURL.publicUrl(), urlEncode(channelUrl))
    }

    @RestrictTo(value = [(LIBRARY)])
    public override fun buildRequestBody(): RequestBody {
        // Unlike the create request, the body has no channel_url or is_ephemeral keys, because the
        // url already names the channel.
        return JsonConverters.toTask(JsonObject().apply {
            JsonHelper.addAnyProperty(this, "name", name)
            JsonHelper.addAnyProperty(this, "cover_url", coverUrl)
            JsonHelper.addAnyProperty(this, "data", data)
            JsonHelper.addAnyProperty(this, "custom_type", customType)
            // The operator ids are passed as a list, whereas the multipart update joins them into
            // a single string.
            JsonHelper.addAnyProperty(this, "operator_ids", operatorIds)
        })
    }

    @RestrictTo(value = [(LIBRARY)])
    public override fun requestTag(): String? {
        return null
    }

    @get:RestrictTo(value = [(LIBRARY)])
    public override val isAuthRequired: Boolean = true

    @get:RestrictTo(value = [(LIBRARY)])
    public override val isRetryable: Boolean = true

    @get:RestrictTo(value = [(LIBRARY)])
    public override val requiresSession: Boolean = true

    /**
     * No cache is used, and cacheKey returns null. Auth and a session are still required, and
     * retries are allowed.
     */
    @get:RestrictTo(value = [(LIBRARY)])
    public override val useCache: Boolean = false

    @get:RestrictTo(value = [(LIBRARY)])
    public override val headers: Map<String, String> = emptyMap()

    @RestrictTo(value = [(LIBRARY)])
    public override fun cacheKey(): String? {
        return null
    }

    @get:RestrictTo(value = [(LIBRARY)])
    public override val isLazy: Boolean = false

    @get:RestrictTo(value = [(LIBRARY)])
    public override val supportsCache: Boolean = true

    @RestrictTo(value = [(LIBRARY)])
    public override fun dedupKeys(): Set<DedupKey>? {
        return null
    }

    @get:RestrictTo(value = [(LIBRARY)])
    public override val syncMode: SyncMode = SyncMode.DEFAULT
}
