/*
 * Describes a request that updates an open channel and uploads a new cover file. Unlike the JSON
 * update, it keeps channelUrl as a field and derives url from it each time url is read. The body
 * is a multipart form that AppUtils.buildSimpleMultipart builds from the file and the non-null
 * text fields. The remaining overrides are the same constants as the other update request.
 */
package app.request2

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY
import api.DedupKey
import api.SyncMode
import app.packageinfo.AppUtils
import app.provider.putIfNotNull
import endpoint.ApiEndpoint
import java.io.File
import app.util.urlEncode
import app.util.joinEncoded
import request.ChannelUpdateRequest
import okhttp3.RequestBody

public class OpenChannelUpdateMultipartParams : ChannelUpdateRequest {
    /**
     * Stored because the url getter rebuilds the address from it on every read, formatting the
     * public endpoint template with its encoded form.
     */
    public val channelUrl: String

    public val name: String?

    public val coverFile: File

    public val data: String?

    public val customType: String?

    public val operatorIds: List<String>?

    @get:RestrictTo(value = [(LIBRARY)])
    public override val url: String
        get() = String.format(ApiEndpoint.OPENCHANNELS_CHANNELURL.publicUrl(), urlEncode(channelUrl))
    constructor(
        channelUrl: String,
        name: String?,
        coverFile: File,
        data: String?,
        customType: String?,
        operatorIds: List<String>?
    ) : super() {
        this.channelUrl = channelUrl
        this.name = name
        this.coverFile = coverFile
        this.data = data
        this.customType = customType
        this.operatorIds = operatorIds
    }

    @RestrictTo(value = [(LIBRARY)])
    public override fun buildRequestBody(): RequestBody {
        // Each call builds a new multipart body, with coverFile under the part name "cover_file"
        // and text fields for name, data, custom_type and operator_ids. There is no channel_url
        // field, because the url names the channel.
        return AppUtils.buildSimpleMultipart(
            coverFile,
            HashMap<String, String>().apply {
                this.putIfNotNull("name", name)
                this.putIfNotNull("data", data)
                this.putIfNotNull("custom_type", customType)
                // joinEncoded turns the list into one string, because every entry in this map is a
                // plain string.
                this.putIfNotNull("operator_ids", joinEncoded(operatorIds))
            },
            "cover_file"
        )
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
     * These constants match the JSON update request: auth and a session are required, retries are
     * allowed, and no cache is used.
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
