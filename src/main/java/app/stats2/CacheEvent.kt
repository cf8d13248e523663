package app.stats2

import com.google.gson.annotations.SerializedName

/** What the local cache gave when a collection loaded: all it needed, not enough, or a fetch to fill a gap. */
enum class CacheEvent(val value: String) {
    @SerializedName("cache_hit")
    CACHE_HIT("cache_hit"),
    @SerializedName("cache_miss")
    CACHE_MISS("cache_miss"),
    @SerializedName("cache_fetch")
    CACHE_FETCH("cache_fetch");
}
