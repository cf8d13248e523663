/*
 * Describes a request that creates an open channel from plain field values, with the cover given
 * as a url. The endpoint is fixed at construction from ApiEndpoint.OPENCHANNELS. buildRequestBody
 * turns the fields into a JSON object under snake_case keys, and JsonConverters.toTask then makes
 * the request body from it. The remaining overrides are constants telling the request layer that
 * auth and a session are needed, that retries are allowed, and that no tag, cache key or dedup
 * keys apply.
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
import request.ChannelCreateRequest
import okhttp3.RequestBody

public class OpenChannelCreateJsonParams : ChannelCreateRequest {
    public val name: String?

    public val channelUrl: String?

    public val coverUrl: String?

    public val data: String?

    public val customType: String?

    public val operatorIds: List<String>?

    public val isEphemeral: Boolean?

    @get:RestrictTo(value = [(LIBRARY)])
    public final override val url: String
    constructor(
        name: String?,
        channelUrl: String?,
        coverUrl: String?,
        data: String?,
        customType: String?,
        operatorIds: List<String>?,
        isEphemeral: Boolean?
    ) : super() {
        this.name = name
        this.channelUrl = channelUrl
        this.coverUrl = coverUrl
        this.data = data
        this.customType = customType
        this.operatorIds = operatorIds
        this.isEphemeral = isEphemeral
        // The endpoint url is resolved once here and does not contain channelUrl; channelUrl is
        // sent in the body instead.
        this.url = ApiEndpoint.OPENCHANNELS.publicUrl()
    }

    @RestrictTo(value = [(LIBRARY)])
    public override fun buildRequestBody(): RequestBody {
        // Builds a new JSON object on each call. How a null field is written for each key is left
        // to JsonHelper.addAnyProperty.
        return JsonConverters.toTask(JsonObject().apply {
            JsonHelper.addAnyProperty(this, "name", name)
            JsonHelper.addAnyProperty(this, "channel_url", channelUrl)
            JsonHelper.addAnyProperty(this, "cover_url", coverUrl)
            JsonHelper.addAnyProperty(this, "data", data)
            JsonHelper.addAnyProperty(this, "custom_type", customType)
            // The list is passed as a list, whereas the multipart variant joins it into one
            // string.
            JsonHelper.addAnyProperty(this, "operator_ids", operatorIds)
            // The flag is sent as the text "true" or "false", or as null when it is unset.
            JsonHelper.addAnyProperty(this, "is_ephemeral", isEphemeral?.toString())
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
     * No cache is used for this request, and cacheKey below returns null.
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
