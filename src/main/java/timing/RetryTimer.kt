package timing

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/** A value in seconds, as milliseconds. */
fun Long.toMillis(): Long = TimeUnit.SECONDS.toMillis(this)

/**
 * Runs onExpired once, delayMillis after construction, and marks itself expired first. Cancelling
 * [timer] (and clearing it) keeps it from firing.
 */
class RetryTimer(delayMillis: Long, onExpired: () -> Unit) {

    @Volatile
    var timerExpired: Boolean = false
        private set

    var timer: Timer? = Timer("rdt", true).also {
        it.schedule(object : TimerTask() {
            override fun run() {
                timerExpired = true
                onExpired()
            }
        }, maxOf(delayMillis, 0L))
    }
}
