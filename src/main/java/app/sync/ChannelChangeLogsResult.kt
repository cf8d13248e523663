/*
 * Holds one changelog page: updated channels and their URLs, deleted URLs, and the paging token
 * and flag.
 */
package app.sync

import app.channel.GroupChannel

@InternalChatApi
internal data class ChannelChangeLogsResult(
        val updatedChannels : List<GroupChannel>,
        val updatedChannelUrls: List<String>,
        val deletedChannelUrls: List<String>,
        val hasMore: Boolean,
        val token: String?,
)
