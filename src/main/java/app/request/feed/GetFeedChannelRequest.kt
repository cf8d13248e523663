package app.request.feed

import api.SyncMode
import app.util.urlEncode
import endpoint.ApiEndpoint
import request.GetRequest

/**
 * GET of one feed channel. A feed channel is read through its group channel path, with the
 * members and read receipts the group channel needs.
 */
internal class GetFeedChannelRequest(
    channelUrl: String,
    isInternal: Boolean,
    private val useWithoutCache: Boolean,
) : GetRequest {
    override val url: String = String.format(ApiEndpoint.GROUPCHANNELS_CHANNELURL.url(!isInternal), channelUrl.urlEncode())
    override val currentUser: String? get() = null
    override val isCurrentUserRequired: Boolean get() = false
    override val isSessionKeyRequired: Boolean get() = true
    override val customHeader: Map<String, String> get() = emptyMap()
    override fun okHttpType(): SyncMode = SyncMode.DEFAULT
    override val queryParams: Map<String, String>
        get() = linkedMapOf("show_member" to "true", "show_read_receipt" to "true")
    override val multiQueryParams: Map<String, Collection<String>> get() = emptyMap()
    override fun skipApiDedup(): Boolean = useWithoutCache
}
