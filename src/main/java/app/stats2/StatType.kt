/*
 * Lists the stat kinds, each with its wire string, a config category and an external flag. Gson
 * reads and writes the same strings through @SerializedName.
 */
package app.stats2

import com.google.gson.annotations.SerializedName

enum class StatType(
    val value: String,
    private val statConfigType: StatConfigType?,
    private val isExternal: Boolean
) {
    @SerializedName("api:result")
    API_RESULT("api:result", StatConfigType.DEFAULT, false),

    @SerializedName("ws:connect")
    WS_CONNECT("ws:connect", StatConfigType.DEFAULT, false),

    @SerializedName("ws:disconnect")
    WS_DISCONNECT("ws:disconnect", StatConfigType.DEFAULT, false),

    @SerializedName("feature:local_cache")
    FEATURE_LOCAL_CACHE("feature:local_cache", StatConfigType.DAILY, false),

    @SerializedName("feature:local_cache_event")
    FEATURE_LOCAL_CACHE_EVENT("feature:local_cache_event", StatConfigType.DEFAULT, false),

    /**
     * The only external type and the only one with the NOTIFICATION config. FEATURE_LOCAL_CACHE is
     * the only DAILY one.
     */
    @SerializedName("noti:stats")
    NOTIFICATION_STATS("noti:stats", StatConfigType.NOTIFICATION, true);

    fun getStatConfigType(): StatConfigType? {
        return statConfigType
    }

    fun isExternal(): Boolean {
        return isExternal
    }

    companion object {
        /**
         * Matches value ignoring case, so "WS:CONNECT" gives WS_CONNECT. A null or unknown value
         * makes every comparison fail and returns null.
         */
        fun findByValue(value: String?): StatType? {
            for (type in values()) {
                if (type.value.equals(value, ignoreCase = true)) {
                    return type
                }
            }
            return null
        }
    }
}
