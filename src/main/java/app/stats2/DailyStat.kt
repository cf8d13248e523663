package app.stats2

import com.google.gson.annotations.SerializedName
import dates.DateTimeFormat

internal abstract class DailyStat(
    @SerializedName("statType")
    private val statType: StatType,
    timestamp: Long
) : Stat(statType, timestamp) {
    /**
     * The key is the yyyyMMdd day of the timestamp, an underscore, then the type value. It is
     * empty if formatting returns null.
     */
    fun getDailyKey() =
        DateTimeFormat
            .format(timestamp, "yyyyMMdd")
            ?.let { "${it}_${statType.value}" }
            .orEmpty()
}
