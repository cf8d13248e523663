/*
 * Singleton PrefsStore for local cache state; LocalCachePrefsInit sets its prefs, and
 * clearSyncTokens drops the stored channel sync tokens and sync progress.
 */
package app.prefs

import android.content.SharedPreferences

internal object LocalCachePrefs : PrefsStore {
    internal var prefs: SharedPreferences? = null

    @Synchronized
    override fun getPrefs(): SharedPreferences? = prefs

    /**
     * Each key goes through PrefsStore.remove, so absent keys are skipped and nothing happens
     * while prefs is null; every removal is its own apply().
     */
    internal fun clearSyncTokens() {
        with(this) {
            remove("KEY_LAST_CHANNEL_SYNCED_TOKEN_FROM_LASTMESSAGE_V2")
            remove("KEY_LAST_CHANNEL_SYNCED_TOKEN_FROM_CHRONOLOGICAL_V2")
            remove("KEY_LAST_CHANNEL_SYNCED_TOKEN_FROM_ALPHABETICAL_V2")
            remove("KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN_BY_LASTMESSAGE")
            remove("KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN_BY_CHRONOLOGICAL")
            remove("KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN_BY_ALPHABETICAL")
            remove("KEY_CHANNEL_SYNC_COMPLETE")
            remove("KEY_FASTEST_COMPLETED_ORDER")
            remove("KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN")
            remove("KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TS")
            remove("KEY_SYNCED_CHANNEL_URLS_BY_LASTMESSAGE")
            remove("KEY_SYNCED_CHANNEL_URLS_BY_CHRONOLOGICAL")
            remove("KEY_SYNCED_CHANNEL_URLS_BY_ALPHABETICAL")
        }
    }
}
