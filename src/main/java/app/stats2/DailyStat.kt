/*
 * Base for per-day stats, keyed as the yyyyMMdd of the timestamp, an underscore and the statType
 * value; empty when formatDate returns null.
 */
package app.stats2

import com.google.gson.annotations.SerializedName
import app.packageinfo.AppUtils

internal abstract class DailyStat(
    @SerializedName("statType")
    private val statType: StatType,
    timestamp: Long
) : Stat(statType, timestamp) {
    fun getDailyKey() =
        AppUtils
            .formatDate(timestamp, "yyyyMMdd")
            ?.let { "${it}_${statType.value}" }
            .orEmpty()
}
