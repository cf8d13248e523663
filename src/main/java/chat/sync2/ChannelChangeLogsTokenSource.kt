package chat.sync2

import app.auth.AuthSession
import app.prefs.LocalCachePrefs
import channel.query.ChannelListOrder

/**
 * The bound of an order's channel changelogs sync: the token kept per order, else the changelog
 * base timestamp.
 */
internal class ChannelChangeLogsTokenSource(
    private val manager: ChannelSyncManager,
    private val order: ChannelListOrder,
) : AuthSession {

    override fun getToken(): String = LocalCachePrefs.getStringOrNull(changeLogsTokenKey(order)) ?: ""

    override fun getExpiresAt(): Long? = LocalCachePrefs.getLongOrNull("KEY_CHANGELOG_BASE_TS")

    /** Drops the kept token, so the next bound is the base timestamp. */
    override fun refresh() {
        LocalCachePrefs.remove(changeLogsTokenKey(order))
    }

    companion object {
        /** The three orders that keep tokens; any other order uses the chronological key. */
        fun changeLogsTokenKey(order: ChannelListOrder): String = when (order) {
            ChannelListOrder.LATEST_LAST_MESSAGE -> "KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN_BY_LASTMESSAGE"
            ChannelListOrder.CHANNEL_NAME_ALPHABETICAL -> "KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN_BY_ALPHABETICAL"
            else -> "KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN_BY_CHRONOLOGICAL"
        }
    }
}
