package app.util

import com.google.android.gms.internal.measurement.ExecutorHelpers
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

/** Submits the task while the executor still takes work; null once it is shut down or rejects it. */
fun <T> ExecutorService.submitTask(task: Callable<T>): Future<T>? = ExecutorHelpers.submitIfEnabled(this, task)

/** Lets the queued tasks finish and takes no new ones. */
fun ExecutorService.terminate() = shutdown()

/** Stops at once: running tasks are interrupted and queued ones dropped. */
fun ExecutorService.terminateNow() {
    shutdownNow()
}
