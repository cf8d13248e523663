package retry

import app.command2.BusyCommand
import timing.toMillis

/**
 * A BUSY answer and the time (ms) it was taken into account: the connection waits
 * command.retryAfter seconds from then before it tries again.
 */
data class RetryData(val timestamp: Long, val command: BusyCommand) {

    /** Milliseconds left of the wait, never below 0. */
    fun remainingMillis(): Long =
        maxOf(command.retryAfter.toMillis() - (System.currentTimeMillis() - timestamp), 0L)

    fun isExpired(): Boolean = remainingMillis() <= 0L
}
