/*
 * Queues InstantStat records as a set of Gson JSON strings in SharedPreferences, beside a stored
 * count and a last-sent time, and clears them at construction if the app id changed. Each write
 * reads the whole set through getStats, changes the list and rewrites the set, so records that
 * getStats cannot parse are lost on the next write. Mutating methods are synchronized; getStats
 * and getPreferences are not.
 */
package app.stats2

import android.content.Context
import android.content.SharedPreferences
import app.connection.GsonHolder
import app.json.getStringOrNull
import com.google.gson.JsonParser
import logging.Logger
import prefs.clearIfAppIdChanged
import time.Clock

internal class DefaultStatsStore(
    context: Context,
    appId: String
) {
    val preferences = lazy {
        context.getSharedPreferences("com.sendbird.sdk.messaging.default_stats_preference", Context.MODE_PRIVATE)
    }

    init {
        getPreferences().clearIfAppIdChanged(appId)
    }

    @Synchronized
    fun updateLastSentAt(sentAt: Long = Clock.now()) {
        Logger.d("updateLastSentAt()")
        // With no stored value, a first call always writes sentAt. The stored value only ever
        // moves forward.
        if (getPreferences().getLong("PREFERENCE_KEY_LAST_SENT_AT", Long.MIN_VALUE) < sentAt) {
            getPreferences().edit().putLong("PREFERENCE_KEY_LAST_SENT_AT", sentAt).apply()
        }
    }

    @Synchronized
    fun appendStat(stat: InstantStat) {
        Logger.d("appendStat(stat: $stat)")
        val appendedStats = getStats().plus(stat)
        // The count comes from the stored counter plus one, not from the set size, so an identical
        // JSON string that the set collapses still raises it.
        val statCount = getPreferences().getInt("PREFERENCE_KEY_STAT_COUNT", 0) + 1
        val statsJson = appendedStats
            .mapNotNull { stat ->
                GsonHolder.gson.toJson(stat)
            }
            .toSet()
        getPreferences().edit().apply {
            putStringSet("PREFERENCE_KEY_STATS", statsJson)
            putInt("PREFERENCE_KEY_STAT_COUNT", statCount)
            apply()
        }
    }

    @Synchronized
    fun clearStats() {
        Logger.d("clearStats()")
        getPreferences().edit().apply {
            remove("PREFERENCE_KEY_STATS")
            // Only the queue is emptied; the last-sent time stays.
            putInt("PREFERENCE_KEY_STAT_COUNT", 0)
            apply()
        }
    }

    @Synchronized
    fun clearAll() {
        Logger.d("clearAll()")
        getPreferences().edit().apply {
            // Removes every key, including the last-sent time.
            clear()
            apply()
        }
    }

    fun getPreferences(): SharedPreferences {
        return preferences.value
    }

    @Synchronized
    fun clearDisallowedStats(allowedStatTypes: Set<StatType>) {
        Logger.d("clearDisallowedStats(allowedStatTypes: $allowedStatTypes)")
        replaceStats(
            getStats().filter {
                // Keeps only stats whose type is in the allowed set; an empty set removes all of
                // them, and replaceStats resets the count to the number that survive.
                allowedStatTypes.contains(it.type)
            }
        )
    }

    fun getStats(): List<InstantStat> {
        return getPreferences()
            .getStringSet("PREFERENCE_KEY_STATS", setOf())
            .orEmpty()
            .map { statJson ->
                val jsonObject = try {
                    // Malformed JSON or a non-object yields null, and the entry is skipped without
                    // logging; only the deserialization failures below are logged.
                    JsonParser.parseString(statJson).asJsonObject
                } catch (ex: Exception) { null }
                if (jsonObject != null) {
                    // An absent or unknown type value maps to null, and the entry is dropped.
                    val type = StatType.findByValue(jsonObject.getStringOrNull("type"))
                    try {
                        when (type) {
                            StatType.FEATURE_LOCAL_CACHE_EVENT -> GsonHolder.gson.fromJson(statJson, LocalCacheEventStat::class.java)
                            // These types are not read from this store, so such entries are
                            // dropped here.
                            StatType.FEATURE_LOCAL_CACHE -> null
                            StatType.WS_CONNECT -> GsonHolder.gson.fromJson(statJson, WebSocketConnectionStat::class.java)
                            StatType.WS_DISCONNECT -> GsonHolder.gson.fromJson(statJson, WebSocketDisconnectedStat::class.java)
                            StatType.API_RESULT -> GsonHolder.gson.fromJson(statJson, ApiResultStat::class.java)
                            StatType.NOTIFICATION_STATS -> null
                            null -> null
                        }
                    } catch (ex: Exception) {
                        Logger.e(ex)
                        null
                    }
                } else null
            }
            .filterNotNull()
    }

    @Synchronized
    fun replaceStats(stats: List<InstantStat>) {
        getPreferences().edit().apply {
            putStringSet(
                "PREFERENCE_KEY_STATS",
                stats
                    .map { stat ->
                        GsonHolder.gson.toJson(stat)
                    }.toSet()
            )
            // The count is set to the list size, so 3 stats give 3, even if duplicate JSON strings
            // leave fewer entries in the set.
            putInt("PREFERENCE_KEY_STAT_COUNT", stats.size)
            apply()
        }
    }
}
