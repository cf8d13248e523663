/*
 * Each start builds a single-thread scheduled executor and its future under the object's lock, and
 * cancel clears the future and shuts that executor down, so the two must be called from one owner
 * in that order.
 */
package app.executor

import app.util.NamedThreadFactory
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Calls [callback] on its own named thread after [initialDelay] ms, then every [period] ms when
 * [repeat] is true. Started by [start]; [cancel] stops it for good.
 */
class TimeoutScheduler(
    val name: String,
    private val initialDelay: Long,
    private val period: Long,
    private val repeat: Boolean,
    private val callback: Callback,
) {
    fun interface Callback {
        fun onTimeout()
    }

    private var executor: ScheduledExecutorService? = null
    private var future: ScheduledFuture<*>? = null

    @Synchronized
    fun start() {
        // Because cancel never clears the executor, this check also keeps a cancelled scheduler
        // from running again.
        if (executor != null) return
        val service = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory(name))
        executor = service
        val task = Runnable { callback.onTimeout() }
        future = if (repeat) {
            service.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS)
        } else {
            service.schedule(task, initialDelay, TimeUnit.MILLISECONDS)
        }
    }

    @Synchronized
    fun cancel(mayInterruptIfRunning: Boolean) {
        future?.cancel(mayInterruptIfRunning)
        future = null
        // Shutdown does not interrupt a callback already running; only cancel with
        // mayInterruptIfRunning true does that.
        executor?.shutdown()
    }

    /**
     * False before start and after cancel, and for a one-shot scheduler once the callback has
     * returned.
     */
    val isRunning: Boolean @Synchronized get() = future?.let { !it.isDone } ?: false

    override fun toString(): String = "TimeoutScheduler(name='$name', initialDelay=$initialDelay, period=$period, repeat=$repeat, running=$isRunning)"
}
