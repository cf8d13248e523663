package flags

import app.connection.SessionConfig

/**
 * A connection flag of a session: whether it is up ([live], set/get), and whether a lazy request
 * came while it was down ([pending], markPending), which setting it up clears.
 */
class BoolFlag(private val context: SessionConfig) {
    @Volatile
    var live: Boolean = false
        private set

    @Volatile
    var pending: Boolean = false
        private set

    fun set(value: Boolean) {
        live = value
        if (value) {
            pending = false
        }
    }

    fun get(): Boolean = live

    fun updateLive(value: Boolean) = set(value)

    fun markPending(value: Boolean) {
        if (!live) {
            pending = value
        }
    }
}
