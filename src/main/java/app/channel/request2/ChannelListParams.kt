/*
 * Holds mutable paging state (loading, cursor, hasMore) beside limit, channelType and channelUrl
 * read once from BannedUserListQueryParams.
 */
package app.channel.request2

import app.connect.CacheSessionState
import app.params.BannedUserListQueryParams

class ChannelListParams(val client: CacheSessionState, params: BannedUserListQueryParams) {
    var loading = false
    var cursor = ""
    var hasMore = true
    val limit = params.limit
    val filter = params.channelType
    val userId = params.channelUrl

}
