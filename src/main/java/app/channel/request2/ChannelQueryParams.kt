/*
 * Holds paging state plus limit, nickname prefix, user IDs and metadata filter from
 * ApplicationUserListQueryParams. IDs and metadata are rebuilt as a new list and Pair, or null.
 */
package app.channel.request2

import app.connect.CacheSessionState
import app.params.ApplicationUserListQueryParams

class ChannelQueryParams(val client: CacheSessionState, params: ApplicationUserListQueryParams) {
    var loading = false
    var cursor = ""
    var hasMore = true
    val limit = params.limit
    val userId = params.nicknameStartsWithFilter
    val userIds = params.userIdsFilter?.let { it.toList() }
    val metaData = params.metaDataFilter?.let { Pair(it.first, it.second) }

}
