package app.stats2

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import time.Clock

/**
 * Whether the local cache was on during a day, and how many times each collection interface was
 * used with it. One record per day: a new stat of the same day merges into the stored one.
 */
internal class LocalCacheStat(
    @SerializedName("use_local_cache")
    private var useLocalCache: Boolean,
    collectionInterface: CollectionInterface? = null,
    timestamp: Long = Clock.now(),
) : DailyStat(StatType.FEATURE_LOCAL_CACHE, timestamp) {

    /** Uses per interface name. Nullable: Gson builds this class without running its initialisers. */
    @SerializedName("collection_interfaces")
    private var collectionInterfaces: HashMap<String, Int>? =
        collectionInterface?.let { hashMapOf((it.name ?: "") to it.count) }

    /** One use count of a collection interface (e.g. a message collection with its init policy). */
    class CollectionInterface(
        @SerializedName("name") val name: String?,
        @SerializedName("count") val count: Int,
    )

    fun getCollectionInterfaces(): Map<String, Int> = collectionInterfaces.orEmpty()

    /** Adds a later stat of the same day to this one: its cache setting wins and the counts add up. */
    fun merge(other: DailyStat): DailyStat {
        if (other !is LocalCacheStat) return other
        useLocalCache = other.useLocalCache
        val merged = HashMap(getCollectionInterfaces())
        other.getCollectionInterfaces().forEach { (name, count) -> merged[name] = (merged[name] ?: 0) + count }
        collectionInterfaces = merged
        return this
    }

    override fun toJsonObject(): JsonObject {
        val data = JsonObject()
        data.addProperty("use_local_cache", useLocalCache)
        val interfaces = JsonObject()
        getCollectionInterfaces().forEach { (name, count) -> interfaces.addProperty(name, count) }
        data.add("collection_interfaces", interfaces)
        return super.toJsonObject().also { it.add("data", data) }
    }

    override fun toString(): String = "LocalCacheStat(useLocalCache=$useLocalCache, collectionInterfaces=$collectionInterfaces)"
}
