package request

import java.util.concurrent.TimeUnit

/**
 * A wait or retry delay in seconds (a BUSY command's retry_after, the timeout of a session
 * request). util.RetryPolicy and app.util.RetryPolicy are this class.
 */
data class RetryPolicy(val value: Long) {
    fun toMillis(): Long = TimeUnit.SECONDS.toMillis(value)

    override fun toString(): String = "Seconds(value=$value)"

    companion object {
        /** The delay of [seconds] seconds, in milliseconds. */
        @JvmStatic
        fun nextDelay(seconds: Long): Long = RetryPolicy(seconds).toMillis()
    }
}
