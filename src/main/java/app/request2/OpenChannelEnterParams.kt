/*
 * Describes a request to enter an open channel identified by its url. The constructor chooses the
 * public or non-public form of the channel endpoint through isPublic, and the same flag decides
 * whether auth is required. isCached is stored and drives useCache. cacheKey gives a key built
 * from the class name and the channel url, and every request asks for pinned messages through a
 * query parameter.
 */
package app.request2

import androidx.annotation.NonNull
import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY
import api.DedupKey
import api.SyncMode
import endpoint.ApiEndpoint
import app.util.urlEncode
import request.ChannelEnterRequest

public class OpenChannelEnterParams : ChannelEnterRequest {
    @NonNull
    public val channelUrl: String

    @get:RestrictTo(value = [(LIBRARY)])
    public val isCached: Boolean

    @get:RestrictTo(value = [(LIBRARY)])
    public val isRequiresAuth: Boolean

    @get:RestrictTo(value = [(LIBRARY)])
    public final override val url: String
    constructor(@NonNull channelUrl: String, isPublic: Boolean, isCached: Boolean) : super() {
        this.channelUrl = channelUrl
        // The endpoint template is chosen by isPublic, and the urlEncode output of channelUrl is
        // substituted for its placeholder through String.format.
        this.url = String.format(ApiEndpoint.OPENCHANNELS_CHANNELURL.url(isPublic), urlEncode(channelUrl))
        this.isCached = isCached
        // Auth is needed only for non-public access; for example, isPublic = true gives
        // isRequiresAuth = false.
        this.isRequiresAuth = !isPublic
    }

    @RestrictTo(value = [(LIBRARY)])
    public override fun requestTag(): String? {
        return null
    }

    @get:RestrictTo(value = [(LIBRARY)])
    public override val isAuthRequired: Boolean
        get() = isRequiresAuth

    @get:RestrictTo(value = [(LIBRARY)])
    public override val isRetryable: Boolean = true

    @get:RestrictTo(value = [(LIBRARY)])
    public override val requiresSession: Boolean = true

    @get:RestrictTo(value = [(LIBRARY)])
    public override val useCache: Boolean
        get() = isCached

    @get:RestrictTo(value = [(LIBRARY)])
    public override val headers: Map<String, String> = emptyMap()

    @get:RestrictTo(value = [(LIBRARY)])
    public override val queryParams: Map<String, String>
        get() = mutableMapOf<String, String>().apply {
            put("show_pinned_messages", "true")
        }

    @RestrictTo(value = [(LIBRARY)])
    public override fun cacheKey(): String? {
        // Joins the class simple name and the channel url with an underscore. For example,
        // channelUrl "abc" gives "OpenChannelEnterParams_abc".
        return "%s_%s".format(OpenChannelEnterParams::class.java.simpleName, channelUrl)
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
    public override val collectionParams: Map<String, Collection<String>> = emptyMap()

    @get:RestrictTo(value = [(LIBRARY)])
    public override val syncMode: SyncMode = SyncMode.DEFAULT
}
