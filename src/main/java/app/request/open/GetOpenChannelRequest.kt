package app.request.open

import api.SyncMode
import app.util.urlEncode
import endpoint.ApiEndpoint
import request.GetRequest

/**
 * GET of one open channel. An internal call goes to the SDK path, a public one to the public path;
 * with useWithoutCache a new call is made even when an equal one is under way.
 */
internal class GetOpenChannelRequest(
    channelUrl: String,
    isInternal: Boolean,
    private val useWithoutCache: Boolean,
) : GetRequest {
    override val url: String = String.format(ApiEndpoint.OPENCHANNELS_CHANNELURL.url(!isInternal), channelUrl.urlEncode())
    override val currentUser: String? get() = null
    override val isCurrentUserRequired: Boolean get() = false
    override val isSessionKeyRequired: Boolean get() = true
    override val customHeader: Map<String, String> get() = emptyMap()
    override fun okHttpType(): SyncMode = SyncMode.DEFAULT
    override val queryParams: Map<String, String>? get() = null
    override val multiQueryParams: Map<String, Collection<String>> get() = emptyMap()
    override fun skipApiDedup(): Boolean = useWithoutCache
}
