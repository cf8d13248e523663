package app.cache

import java.util.concurrent.TimeUnit

/**
 * Updates are accepted only if the [revision] value overrides the store.
 */
class VersioningCache<Key, Value> {
    /**
     * Each key holds either a value or an EmptyHolder that marks a pending refresh.
     */
    internal val map = mutableMapOf<Key, DataHolder<Value?>>()
    internal val lock = Any()

    fun snapshot(): Map<Key, Value?> {
        val res = mutableMapOf<Key, Value?>()
        synchronized(lock) {
            for ((k, v) in map) {
                // EmptyHolder entries are left out of the snapshot.
                when (v) {
                    is DataHolder.ValueHolder -> res[k] = v.value
                    else -> {}
                }
            }
        }
        return res
    }

    fun get(key: Key): Value? {
        return when (val dataHolder = synchronized(lock) { map[key] }) {
            is DataHolder.ValueHolder -> dataHolder.value
            else -> null
        }
    }

    /**
     * @return true if a non-null value was newly stored or the stored value changed.
     */
    fun put(revision: Long, key: Key, value: Value?): Boolean {
        synchronized(lock) {
            val dataHolder = map[key]

            if (dataHolder == null) {
                map[key] = DataHolder.ValueHolder(revision, value)
                // A first put of null is still stored but reports no change.
                return value != null
            }

            // Equal or older revisions are rejected; for example, with 5 stored, put(5, ...)
            // returns false.
            if (dataHolder.updatedAt >= revision) return false
            map[key] = DataHolder.ValueHolder(revision, value)

            // Replacing an EmptyHolder with null reports false, and values are compared with
            // equals.
            return (dataHolder is DataHolder.EmptyHolder && value != null) || (dataHolder is DataHolder.ValueHolder && value != dataHolder.value)
        }
    }

    /**
     * Removes the key as of [revision]: a stored revision equal or newer wins and nothing is
     * removed. The key then holds an EmptyHolder of that revision, so older puts stay rejected.
     * @return the value removed, or null.
     */
    fun remove(revision: Long, key: Key): Value? {
        synchronized(lock) {
            val dataHolder = map[key]
            if (dataHolder != null && dataHolder.updatedAt >= revision) return null
            map[key] = DataHolder.EmptyHolder(revision)
            return (dataHolder as? DataHolder.ValueHolder)?.value
        }
    }

    /**
     * @return the old (now stale) value stored in the cache.
     */
    fun getOrScheduleRefresh(revision: Long, key: Key): Value? {
        val (dataHolder, scheduleRefresh) = synchronized(lock) {
            val dataHolder = map[key]
            // At most one refresh is scheduled per newer revision, because the EmptyHolder stamps
            // that revision.
            val shouldScheduleRefresh = dataHolder == null || dataHolder.updatedAt < revision
            if (shouldScheduleRefresh) {
                // After this, a put with the same revision is rejected, since updatedAt already
                // equals it.
                map[key] = DataHolder.EmptyHolder(revision)
                // The task runs once, after CacheConfig.ttlMillis, on the shared single scheduler
                // thread.
                CacheConfig.scheduler.schedule(
                    Runnable { expirePendingRefresh(key) },
                    CacheConfig.ttlMillis,
                    TimeUnit.MILLISECONDS,
                )
            }
            dataHolder to shouldScheduleRefresh
        }
        // The old value should be returned only if a decision to refresh data was made.
        // Otherwise return null to signal there's no need for refresh yet.
        return if (scheduleRefresh && dataHolder is DataHolder.ValueHolder) dataHolder.value else null
    }

    /** Drops the EmptyHolder left by getOrScheduleRefresh for [key] once the refresh period is over. */
    fun expirePendingRefresh(key: Any?) {
        synchronized(lock) {
            if (map[key as Key] is DataHolder.EmptyHolder) map.remove(key)
        }
    }

    override fun toString(): String = "VersioningCache(delegate=" + snapshot() + ")"

    sealed class DataHolder<ValueType>(val updatedAt: Long) {
        override fun toString(): String = "DataHolder(updatedAt=$updatedAt)"

        class EmptyHolder<ValueType>(updatedAt: Long) : DataHolder<ValueType>(updatedAt)

        class ValueHolder<ValueType>(updatedAt: Long, val value: ValueType) : DataHolder<ValueType>(updatedAt) {
            override fun toString(): String = "NonEmptyDataHolder(value=$value, updatedAt=$updatedAt)"
        }
    }
}
