/*
 * Drains queued stats from a collector's storage in batches and sends them. It also wraps a
 * callable so that its future is dropped from an executor's tracked futures once it finishes.
 * SendStatsTask.call first restricts storage to the given stat types, then loops. Each pass takes
 * up to maxStatCountPerRequest stats, stops on an empty or undersized batch, sends the batch
 * through the collector's sendFunction and passes the outcome to storage.handleResult. A further
 * pass happens only after a success when the collector retries on success.
 */
package stats

import app.stats2.Stat
import app.stats2.StatConfig
import app.stats2.StatType
import app.result.ChannelResult
import core.RefreshTask
import logging.Logger
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

internal class SendStatsTask constructor(
    private val collector: StatCollector,
    private val statTypes: Set<StatType>,
    private val config: StatConfig,
) : Callable<Unit> {
    override fun call() {
        val type = collector.statConfigType
        val storage = collector.getStorage()
        val flushing: AtomicBoolean = collector.flushing
        val maxStatCount = config.maxStatCountPerRequest
        try {
            storage.setAllowedStatTypes(statTypes)
            val lowerThreshold = config.lowerThreshold
            while (true) {
                val stats: List<Stat> = storage.takeStats(maxStatCount)
                Logger.debug("sendStats(${type}) in worker. stats: ${stats.size}")
                // A batch smaller than lowerThreshold ends the run without sending it; with a
                // threshold of 10 and 7 queued stats, nothing is sent. A collector that ignores the
                // stat config (DAILY) sends any batch.
                if (stats.isEmpty() || (!collector.ignoreStatConfig && stats.size < lowerThreshold)) {
                    Logger.debug("sendStats(${type}) in worker. no more sendable stats.")
                    break
                }
                val result: ChannelResult<*> = collector.sendFunction(stats)
                val isSuccess = result is ChannelResult.ChannelSuccess
                val apiError = (result as? ChannelResult.ChannelError)?.error
                // apiError is null on success, and also for any result that is not a ChannelError.
                storage.handleResult(stats, apiError)
                if (!isSuccess || !collector.retryOnSuccess) break
            }
        } catch (t: Throwable) {
            // Any throwable, including one from sendFunction or storage, is logged here and not
            // rethrown.
            Logger.logThrowable(Logger.defaultTag, t)
        } finally {
            // trySendStats2 starts a run only when it can flip this flag from false to true. If
            // the flag stayed set, every later send would be blocked.
            flushing.set(false)
        }
    }
}

/**
 * Runs [callable] and then removes its future from the futures tracked by [executor].
 */
class TrackedCallable<T>(
    private val callable: Callable<T>,
    private val executor: RefreshTask,
    private val futureRef: Ref.ObjectRef<Future<T>>,
) : Callable<T> {
    override fun call(): T {
        val result = callable.call()
        // futureRef must be set before the wrapped callable returns; otherwise this throws instead
        // of returning the result.
        synchronized(executor.futures) {
            val future = futureRef.element
                ?: throw UninitializedPropertyAccessException("lateinit property future has not been initialized")
            executor.futures.remove(future)
        }
        return result
    }
}
