/*
 * Holds paging state (loading, cursor, hasMore) with page size and channelUrl taken from
 * ChannelMetaQueryParams.
 */
package app.channel.request2

import app.connect.CacheSessionState
import app.params.ChannelMetaQueryParams

class ChannelMetaParams(val client: CacheSessionState, params: ChannelMetaQueryParams) {
    var loading = false
    var cursor = ""
    var hasMore = true
    val limit = params.size
    val userId = params.channelUrl

}
