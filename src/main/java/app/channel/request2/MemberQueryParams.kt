/*
 * Holds paging state (cursor, hasMore, requested flag) with limit, type filter and channelUrl read
 * from OperatorUserListQueryParams.
 */
package app.channel.request2

import app.connect.CacheSessionState
import app.params.OperatorUserListQueryParams

class MemberQueryParams(val client: CacheSessionState, params: OperatorUserListQueryParams) {
    var cursor = ""
    val limit = params.limit
    var hasMore = true
    var requested = false
    val filter = params.type
    val userId = params.channelUrl

}
