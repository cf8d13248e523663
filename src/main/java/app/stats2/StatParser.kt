/*
 * Turns stored JSON back into a LocalCacheStat for DailyRecordStore.saveStat. The type field
 * decides the result: only FEATURE_LOCAL_CACHE is deserialized, while other types, unknown or
 * missing types and unparsable JSON give null. Only Gson failures during deserialization are
 * logged.
 */
package app.stats2

import app.connection.GsonHolder
import app.json.getStringOrNull
import com.google.gson.JsonParser
import logging.Logger

internal object StatParser {
    fun parse(json: String): LocalCacheStat? {
        val jsonObject = try {
            JsonParser.parseString(json).asJsonObject
        } catch (ex: Exception) {
            null
        } ?: return null
        val type = StatType.findByValue(jsonObject.getStringOrNull("type"))
        return try {
            when (type) {
                StatType.WS_CONNECT,
                StatType.FEATURE_LOCAL_CACHE_EVENT,
                StatType.WS_DISCONNECT,
                StatType.API_RESULT,
                StatType.NOTIFICATION_STATS -> null
                StatType.FEATURE_LOCAL_CACHE -> GsonHolder.gson.fromJson(json, LocalCacheStat::class.java)
                null -> null
            }
        } catch (ex: Exception) {
            Logger.e(ex)
            null
        }
    }
}
