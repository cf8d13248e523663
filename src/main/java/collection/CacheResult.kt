package collection

import exception.ApiError

sealed interface CacheResult {

    /**
     * Reported on both hit and miss, so callers can tell if the channel was refreshed whatever the
     * cache outcome.
     */
    val channelRefreshed: Boolean

    // The Data were retrieved from cache
    data class CacheHit(
        override val channelRefreshed: Boolean
    ) : CacheResult

    // There was no Data in the cache
    data class CacheMiss(
        override val channelRefreshed: Boolean,
        val channelException: ApiError?
    ) : CacheResult
}
