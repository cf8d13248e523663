/*
 * Keeps one merged stat per day and type in its own SharedPreferences, stored as Gson JSON under
 * DailyStat.getDailyKey. saveStat merges the stored stat with the new one, and markDeleted writes
 * a "deleted" marker that makes later saves for that key do nothing. Both are synchronized so a
 * read-merge-write cannot interleave with another.
 */
package app.stats2

import android.content.Context
import android.content.SharedPreferences
import app.connection.GsonHolder
import prefs.clearIfAppIdChanged

internal class DailyRecordStore(
    context: Context,
    appId: String
) {
    val preferences = lazy {
        context.getSharedPreferences("com.sendbird.sdk.messaging.daily_record_stats_preference", Context.MODE_PRIVATE)
    }

    init {
        getPreferences().clearIfAppIdChanged(appId)
    }

    @Synchronized
    fun saveStat(dailyStat: DailyStat) =
        getPreferences()
            .getString(dailyStat.getDailyKey(), null)
            .let { statJson ->
                if (statJson == "deleted") {
                    // A deleted key is never overwritten, so a later stat for that day is dropped.
                    return@let
                }
                // If there is no stored value, or StatParser gives null, the incoming stat is
                // written as is.
                val localCacheStat = statJson?.let { StatParser.parse(it) }
                val mergedStat = localCacheStat?.merge(dailyStat) ?: dailyStat
                val mergedStatJson = GsonHolder.gson.toJson(mergedStat)
                getPreferences()
                    .edit()
                    .putString(dailyStat.getDailyKey(), mergedStatJson)
                    .apply()
            }

    fun getPreferences(): SharedPreferences {
        return preferences.value
    }

    @Synchronized
    fun markDeleted(stats: List<Stat>) {
        val keys = stats
            .filterIsInstance<DailyStat>()
            .map { it.getDailyKey() }
            .toSet()
        getPreferences().edit().apply {
            keys.forEach { key ->
                putString(key, "deleted")
            }
            apply()
        }
    }

    companion object {
        @JvmStatic
        fun isStatKey(key: String) =
            key != "PREFERENCE_KEY_LAST_SENT_AT" &&
                    key != "PREFERENCE_KEY_APP_ID"
    }
}
