/*
 * Holds the mutable paging state of one channel list query: the running flag, cursor and hasMore.
 * Next to it sit settings copied once from ChannelListQueryParams at construction.
 */
package channel.query

import app.connect.CacheSessionState
import app.params.ChannelListQueryParams
import chat.sync2.ChannelManager

internal class ChannelListQueryState(
    val client: CacheSessionState,
    val channelManager: ChannelManager,
    params: ChannelListQueryParams
) {
    var isQueryRunning = false
    /**
     * Empty before the first page is fetched, while hasMore starts true.
     */
    var cursor: String = ""
    var hasMore: Boolean = true

    internal val limit: Int = params.limit
    internal val token: String = params.token
    internal val filterValue: String = params.filterValue
    internal val sortField: String = params.sortField

    internal val includeEmpty: Boolean = params.includeEmpty
    internal val includeFrozen: Boolean = params.includeFrozen
}
