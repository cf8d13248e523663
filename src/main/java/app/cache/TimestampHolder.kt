package app.cache

class TimestampHolder(timestamp: Long) {
    private var timestamp = timestamp
    private val lock = Any()

    /**
     * Kept so setIfUnsetOrOlder treats the constructor value as unset, even if it is set again
     * later.
     */
    private val initialTimestamp = timestamp

    fun getTimestamp(): Long = synchronized(lock) { timestamp }

    fun setTimestamp(timestamp: Long) {
        synchronized(lock) { this.timestamp = timestamp }
    }

    /** The timestamp is atomically advanced only when [timestamp] is more recent. */
    fun advanceTo(timestamp: Long) {
        synchronized(lock) {
            // Equal values are ignored, so this never moves the timestamp backwards.
            if (this.timestamp >= timestamp) return
            this.timestamp = timestamp
        }
    }

    /** The timestamp is atomically retreated only when [timestamp] is older. */
    fun retreatTo(timestamp: Long) {
        synchronized(lock) {
            if (this.timestamp <= timestamp) return
            this.timestamp = timestamp
        }
    }

    /** Atomically sets [newTimestamp] if the timestamp is still the initial one or is greater than [newTimestamp]. */
    fun setIfUnsetOrOlder(newTimestamp: Long) {
        synchronized(lock) {
            // The first real value is always accepted; after that only older ones replace it.
            if (timestamp == initialTimestamp || timestamp > newTimestamp) {
                timestamp = newTimestamp
            }
        }
    }

    // The same operations under the names the collections and their tasks call them.
    fun get(): Long = getTimestamp()

    /** Only ever raises the timestamp (advanceTo). */
    fun updateIfNewer(timestamp: Long) = advanceTo(timestamp)

    fun setIfGreater(timestamp: Long) = advanceTo(timestamp)

    /** Only ever lowers the timestamp (retreatTo). */
    fun updateIfOlder(timestamp: Long) = retreatTo(timestamp)

    fun setIfLess(timestamp: Long) = retreatTo(timestamp)
}
