package app.prefs

import android.content.SharedPreferences

internal object LocalCachePrefs : PrefsStore {
    internal var prefs: SharedPreferences? = null

    @Synchronized
    override fun getPrefs(): SharedPreferences? = prefs

    /**
     * Removes only sync tokens, sync state and synced channel URL lists, so other keys stay. Each
     * key is its own edit, and keys not present are skipped.
     */
    internal fun clearSyncTokens() {
        with(this) {
            remove2("KEY_LAST_CHANNEL_SYNCED_TOKEN_FROM_LASTMESSAGE_V2")
            remove2("KEY_LAST_CHANNEL_SYNCED_TOKEN_FROM_CHRONOLOGICAL_V2")
            remove2("KEY_LAST_CHANNEL_SYNCED_TOKEN_FROM_ALPHABETICAL_V2")
            remove2("KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN_BY_LASTMESSAGE")
            remove2("KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN_BY_CHRONOLOGICAL")
            remove2("KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN_BY_ALPHABETICAL")
            remove2("KEY_CHANNEL_SYNC_COMPLETE")
            remove2("KEY_FASTEST_COMPLETED_ORDER")
            remove2("KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN")
            remove2("KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TS")
            remove2("KEY_SYNCED_CHANNEL_URLS_BY_LASTMESSAGE")
            remove2("KEY_SYNCED_CHANNEL_URLS_BY_CHRONOLOGICAL")
            remove2("KEY_SYNCED_CHANNEL_URLS_BY_ALPHABETICAL")
        }
    }
}
