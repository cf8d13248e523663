/*
 * Describes a request that creates an open channel and uploads the cover as a file. It targets the
 * same public open-channels endpoint as the JSON variant. buildRequestBody hands the file and a
 * map of text fields to AppUtils.buildSimpleMultipart. All fields are read-only after
 * construction, and the remaining overrides are the same constants as the JSON create request.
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
import app.util.joinEncoded
import request.ChannelCreateRequest
import okhttp3.RequestBody

public class OpenChannelCreateMultipartParams : ChannelCreateRequest {
    public val name: String?

    public val channelUrl: String?

    public val coverFile: File

    public val data: String?

    public val customType: String?

    public val operatorIds: List<String>?

    public val isEphemeral: Boolean?

    @get:RestrictTo(value = [(LIBRARY)])
    public final override val url: String
    constructor(
        name: String?,
        channelUrl: String?,
        coverFile: File,
        data: String?,
        customType: String?,
        operatorIds: List<String>?,
        isEphemeral: Boolean?
    ) : super() {
        this.name = name
        this.channelUrl = channelUrl
        this.coverFile = coverFile
        this.data = data
        this.customType = customType
        this.operatorIds = operatorIds
        this.isEphemeral = isEphemeral
        // This is the same endpoint as the JSON create request; only the form of the body differs.
        this.url = ApiEndpoint.OPENCHANNELS.publicUrl()
    }

    @RestrictTo(value = [(LIBRARY)])
    public override fun buildRequestBody(): RequestBody {
        // Each call builds a new multipart body, with coverFile under the part name "cover_file"
        // and the map's entries as text fields. There is no cover_url field, because the file
        // takes its place.
        return AppUtils.buildSimpleMultipart(
            coverFile,
            HashMap<String, String>().apply {
                this.putIfNotNull("name", name)
                this.putIfNotNull("channel_url", channelUrl)
                this.putIfNotNull("data", data)
                this.putIfNotNull("custom_type", customType)
                // The operator ids are sent as one string built by joinEncoded, because the map
                // holds only strings.
                this.putIfNotNull("operator_ids", joinEncoded(operatorIds))
                // When set, the flag is sent as the text "true" or "false".
                this.putIfNotNull("is_ephemeral", isEphemeral?.toString())
            },
            "cover_file"
        )
    }

    @RestrictTo(value = [(LIBRARY)])
    public override fun requestTag(): String? {
        return null
    }

    /**
     * These constants match the JSON create request: auth and a session are required, retries are
     * allowed, and no cache is used.
     */
    @get:RestrictTo(value = [(LIBRARY)])
    public override val isAuthRequired: Boolean = true

    @get:RestrictTo(value = [(LIBRARY)])
    public override val isRetryable: Boolean = true

    @get:RestrictTo(value = [(LIBRARY)])
    public override val requiresSession: Boolean = true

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
