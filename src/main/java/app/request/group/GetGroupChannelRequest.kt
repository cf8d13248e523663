package app.request.group

import api.SyncMode
import app.util.urlEncode
import endpoint.ApiEndpoint
import request.GetRequest

/**
 * GET of one group channel with its members and read and delivery receipts. forceRefresh (the
 * collections' refresh) and useWithoutCache both make a new call even when an equal one is under way.
 */
internal class GetGroupChannelRequest(
    isInternal: Boolean,
    channelUrl: String,
    private val forceRefresh: Boolean,
    private val useWithoutCache: Boolean,
) : GetRequest {
    override val url: String = String.format(ApiEndpoint.GROUPCHANNELS_CHANNELURL.url(!isInternal), channelUrl.urlEncode())
    override val currentUser: String? get() = null
    override val isCurrentUserRequired: Boolean get() = false
    override val isSessionKeyRequired: Boolean get() = true
    override val customHeader: Map<String, String> get() = emptyMap()
    override fun okHttpType(): SyncMode = SyncMode.DEFAULT
    override val queryParams: Map<String, String>
        get() = linkedMapOf("show_member" to "true", "show_read_receipt" to "true", "show_delivery_receipt" to "true")
    override val multiQueryParams: Map<String, Collection<String>> get() = emptyMap()
    override fun skipApiDedup(): Boolean = forceRefresh || useWithoutCache
}
