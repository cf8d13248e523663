/*
 * Wraps a scheduled executor so that submitted tasks and one-shot delayed tasks are both recorded
 * by RefreshTask's tracking and stopped by cancelAll. All other calls go straight to the
 * scheduler.
 */
package core

import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** A [RefreshTask] over a scheduled executor: delayed tasks are tracked and cancelled too. */
class CancelableScheduledExecutor(private val scheduler: ScheduledExecutorService) :
    RefreshTask(scheduler), ScheduledExecutorService by scheduler {

    /**
     * Both supertypes supply submit, so each overload must name one, and each picks RefreshTask's
     * tracked version.
     */
    override fun <T> submit(task: Callable<T>): Future<T> = super<RefreshTask>.submit(task)

    override fun <T> submit(task: Runnable, result: T): Future<T> = super<RefreshTask>.submit(task, result)

    override fun submit(task: Runnable): Future<*> = super<RefreshTask>.submit(task)

    /**
     * The future stays tracked through the whole delay and is dropped only once the task returns.
     */
    override fun <V> schedule(callable: Callable<V>, delay: Long, unit: TimeUnit): ScheduledFuture<V> =
        track { done -> scheduler.schedule(Callable { callable.call().also { done() } }, delay, unit) }

    override fun schedule(command: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*> =
        track { done -> scheduler.schedule(Callable { command.run(); done() }, delay, unit) }
}
