/*
 * Opens, on first use, the private preferences file where StatManager keeps the stat device id
 * that persists across runs.
 */
package app.stats2

import android.content.Context

internal class StatPreferences(context: Context) {

    companion object {
        private const val PREF_FILE_NAME = "com.sendbird.sdk.messaging.stats_info_preference"
        const val PREF_KEY_STAT_DEVICE_ID = "PREFERENCE_KEY_STAT_DEVICE_ID"
    }

    val preferences = lazy {
        // The file is opened lazily on first access.
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
    }
}
