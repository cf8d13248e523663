/*
 * Holds one channel list page: the stored URLs, the next token and the paging flag.
 */
package app.sync

data class ChannelSyncResult(
    val urlList: ArrayList<String>, 
    val token: String,
    val hasNext: Boolean
)
