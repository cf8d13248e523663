/*
 * Base for stats. Each stat has a type, a timestamp that defaults to Clock.now() at construction,
 * and a formatted date, and toJsonObject writes all three.
 */
package app.stats2

import app.packageinfo.AppUtils
import time.Clock
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

abstract class Stat(
    @SerializedName("type")
    val type: StatType,
    @SerializedName("ts")
    val timestamp: Long = Clock.now()
) {
    /**
     * Formatted once from timestamp. If AppUtils.formatDate returns null, the raw number is used
     * instead, so a timestamp of 12345 gives "12345".
     */
    @SerializedName("date")
    private val date: String =
        AppUtils.formatDate(timestamp, "yyyy-MM-dd HH:mm:ss") ?: timestamp.toString()

    open fun toJsonObject(): JsonObject {
        val result = JsonObject()
        result.addProperty("stat_type", type.value)
        result.addProperty("ts", timestamp)
        result.addProperty("date", date)
        return result
    }
}
