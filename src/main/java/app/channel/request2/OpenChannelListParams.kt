/*
 * Holds paging state (loading, cursor, hasMore) with limit, channelType and channelUrl read from
 * MutedUserListQueryParams.
 */
package app.channel.request2

import app.connect.CacheSessionState
import app.params.MutedUserListQueryParams

class OpenChannelListParams(val client: CacheSessionState, params: MutedUserListQueryParams) {
    var loading = false
    var cursor = ""
    var hasMore = true
    val limit = params.limit
    val filter = params.channelType
    val userId = params.channelUrl

}
