/*
 * Submits tasks to one shared cached thread pool, wrapping each in a TaskCallableImpl with code 0.
 */
package task

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object TaskRunner {

    @JvmField
    val taskExecutor: ExecutorService = Executors.newCachedThreadPool()

    @JvmStatic
    public fun <T> submit(task: Task2<T>): Future<T> {
        // Submitting callable makes the Future complete only after onResult has run.
        val callable = task.callable
        return taskExecutor.submit(TaskCallableImpl(0, callable)) as Future<T>
    }

    @JvmStatic
    public fun <T> submitCompute(task: BackgroundTask<T>): Future<T> {
        return taskExecutor.submit(TaskCallableImpl(0, task)) as Future<T>
    }
}
