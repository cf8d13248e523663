package core

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

/**
 * An executor that keeps the futures of the tasks it was given until they finish, so that all
 * pending work can be cancelled at once ([cancelAll]), e.g. when a collection or the client is
 * disposed. Everything else is the wrapped executor's.
 */
open class RefreshTask(private val executor: ExecutorService) : ExecutorService by executor {

    /** The futures of the tasks not yet finished; lock on it to read or change it. */
    val futures: MutableList<Future<*>> = ArrayList()

    override fun <T> submit(task: Callable<T>): Future<T> = track { done -> executor.submit(Callable { task.call().also { done() } }) }

    override fun submit(task: Runnable): Future<*> = track { done -> executor.submit(Callable { task.run(); done() }) }

    override fun <T> submit(task: Runnable, result: T): Future<T> = track { done -> executor.submit(Callable { task.run(); done(); result }) }

    /**
     * Submits through [start] and records the future; the task removes it again when it returns
     * (a task that throws leaves its future until [cancelAll]).
     */
    protected fun <F : Future<*>> track(start: (done: () -> Unit) -> F): F {
        synchronized(futures) {
            var future: F? = null
            future = start { synchronized(futures) { futures.remove(future as Future<*>?) } }
            futures.add(future)
            return future
        }
    }

    /** Cancels every task not yet finished. */
    fun cancelAll(mayInterruptIfRunning: Boolean) {
        synchronized(futures) {
            futures.forEach { it.cancel(mayInterruptIfRunning) }
            futures.clear()
        }
    }
}
