/*
 * Records one load of a message collection for the stats. The load kind is LoadType, what the
 * cache gave is CacheEvent, and the stat also carries the cache settings in force. toJsonObject
 * nests these fields under "data" inside the JSON of the parent Stat, which is built from
 * StatType.FEATURE_LOCAL_CACHE_EVENT.
 */
package app.stats2

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/** One load of a message collection and what the local cache gave for it. */
internal class LocalCacheEventStat(
    @SerializedName("channel_url")
    private val channelUrl: String,
    @SerializedName("starting_point")
    private val startingPoint: Long,
    @SerializedName("measured_on")
    private val measuredOn: LoadType,
    @SerializedName("event")
    private val event: CacheEvent,
    @SerializedName("max_db_size")
    private val maxDbSize: Long,
    @SerializedName("init_policy")
    private val initPolicy: String?,
    @SerializedName("use_local_cache")
    private val useLocalCache: Boolean,
    @SerializedName("collection_id")
    private val collectionId: String?,
) : DefaultStat(StatType.FEATURE_LOCAL_CACHE_EVENT) {
    override fun toJsonObject(): JsonObject {
        val data = JsonObject()
        data.addProperty("channel_url", channelUrl)
        data.addProperty("starting_point", startingPoint)
        // Enums go out as their value strings: e.g. LoadType.GAP_CHECK is written as "gap_check"
        // and CacheEvent.CACHE_MISS as "cache_miss".
        data.addProperty("measured_on", measuredOn.value)
        data.addProperty("event", event.value)
        data.addProperty("max_db_size", maxDbSize)
        // A null initPolicy or collectionId is written as JSON null, so the key is still present.
        data.addProperty("init_policy", initPolicy)
        data.addProperty("use_local_cache", useLocalCache)
        data.addProperty("collection_id", collectionId)
        // The data object is added to the JSON built by Stat.toJsonObject. That JSON is returned,
        // not the data object itself.
        return super.toJsonObject().also { it.add("data", data) }
    }

    override fun toString(): String =
        "LocalCacheEventStat(channelUrl='$channelUrl', startingPoint=$startingPoint, measuredOn=$measuredOn, event=$event, " +
            "maxDbSize=$maxDbSize, initPolicy=$initPolicy, useLocalCache=$useLocalCache, collectionId=$collectionId)"
}
