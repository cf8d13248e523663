/*
 * Schedules message synchronization per channel on a fixed pool of worker threads. enqueueSync
 * keeps one runner per channel URL, appends the event to that runner's param queue and offers the
 * runner to pendingRunners, which the WorkerLoop tasks submitted by startMessageSync consume.
 * startMessageSync sizes the pool to the server's concurrent call limit, capped at 4, and rebuilds
 * it only when that size changes, carrying queued events over to fresh runners. stopMessageSync
 * discards the runners and the pool. Listeners added through deliver and removed through transform
 * are kept in taskQueue, which is passed to every runner this class creates.
 */
package app.message3

import app.connect.CacheSessionState
import app.core.Listener
import app.stats2.StatManager
import app.sync.BaseSync
import app.sync.ChannelEvent
import app.sync.MessageSyncResult
import app.ui.listeners.Broadcaster
import app.util.NamedThreadFactory
import app.channel.ChannelExtensions
import app.channel.GroupChannel
import chat.sync2.ChannelManager
import com.google.android.gms.internal.measurement.ExecutorHelpers
import logging.LogTag
import logging.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min

class MessageSyncManager internal constructor(
    @JvmField val context: CacheSessionState,
    val channelManager: ChannelManager,
    internal val statsCollectorManager: StatManager
) : Listener<MessageSyncManager.SyncListener2> {
    /**
     * The current worker pool, null while stopped. ensureRunning restarts sync when it is null or
     * no longer enabled.
     */
    var executor: ExecutorService? = null
    val taskQueue = Broadcaster<SyncListener2>(1)
    /**
     * Holds the pool size last applied by startMessageSync. A value of 0 means stopped, so the
     * next start with a positive limit always rebuilds the pool.
     */
    val workerCount = AtomicInteger(0)
    /**
     * Runners with queued work, in offer order. A runner is offered once per enqueued event, so it
     * can appear here several times.
     */
    @JvmField
    internal val pendingRunners = LinkedBlockingDeque<MessageSyncRunner2>()
    /**
     * At most one runner per channel URL; new events for a known URL reuse its runner.
     */
    internal val runnersByChannel = ConcurrentHashMap<String, MessageSyncRunner2>()

    interface SyncListener2 {
        fun onSyncSucceeded()
        fun onSyncFailed()
    }

    /** Subscribes a life-cycle listener of the sync runners. */
    override fun deliver(value: SyncListener2) {
        // Keyed by class name and identity hash. Adding the same instance twice replaces its
        // entry, while distinct instances of one class are kept apart.
        taskQueue.put(listenerKey(value), value, false)
    }

    /** Unsubscribes a life-cycle listener; returns the one given. */
    override fun transform(value: SyncListener2): SyncListener2 {
        taskQueue.remove(listenerKey(value))
        return value
    }

    private fun listenerKey(listener: SyncListener2): String =
        listener.javaClass.name + "@" + System.identityHashCode(listener)

    /**
     * Disposes every runner tied to the given URLs and drops them from both collections. The lock
     * is taken once per URL, so other synchronized calls can run between URLs.
     */
    fun disposeChannels(channelUrls: List<String>) {
        if (channelUrls.isEmpty()) return
        Logger.debugWithTag(LogTag.MESSAGE_SYNC, "dispose ${channelUrls.size} channels")

        for (channelUrl in channelUrls) {
            synchronized(this) {
                Logger.debugWithTag(LogTag.MESSAGE_SYNC, "dispose $channelUrl")
                // The matches are copied out first so they can be disposed before removal.
                // removeAll then drops every occurrence, including duplicates from repeated
                // offers.
                val runners = pendingRunners.filter { it.channelUrl == channelUrl }
                for (v in runners) {
                    v.dispose()
                }
                pendingRunners.removeAll(runners.toSet())
                // The map's runner is disposed as well, which also covers a runner that is not
                // waiting in pendingRunners.
                runnersByChannel.remove(channelUrl)?.dispose()
            }
        }
    }

    @Synchronized
    fun ensureRunning() {
        // Restarts only when the local cache is on and there is no enabled pool; startMessageSync
        // may still decide to stop sync.
        if (context.useLocalCache.get() && (executor == null || !ExecutorHelpers.isEnabled(executor))) {
            Logger.debugWithTag(LogTag.MESSAGE_SYNC, "restarting sync")
            startMessageSync()
        }
    }

    @Synchronized
    internal fun enqueueSync(
        syncParams: ChannelEvent,
        callback: BaseSync.SyncCallback<MessageSyncResult>?
    ) {
        // A null from getField is treated as not skipping.
        val skipsSync = ChannelExtensions.getField(syncParams.channel, ChannelFieldGetter) ?: false
        if (!context.useLocalCache.get() ||
            !syncParams.channel.isLoggedOut() ||
            skipsSync
        ) {
            return
        }
        Logger.debugWithTag(LogTag.MESSAGE_SYNC, "MessageSyncManager:run=$syncParams")
        // Makes sure a pool exists before work is queued. This re-enters the lock already held
        // here, which Kotlin's synchronized (a JVM monitor) allows.
        ensureRunning()
        // The callback is attached only when the runner is created. A later enqueue for the same
        // channel keeps the first callback and ignores the new one.
        val updatedRunner =
            runnersByChannel.getOrPut(syncParams.channel.url) {
                Logger.debugWithTag(LogTag.MESSAGE_SYNC, "creating new runner")
                MessageSyncRunner2(
                    context,
                    channelManager,
                    syncParams.channel.url,
                    syncParams.channel.getChannelType(),
                    taskQueue
                ).also { it.syncCallback = callback }
            }

        val details = syncParams.toString()
        val logMsg = "add($details). current count: "

        Logger.debug(logMsg + updatedRunner.syncParamsQueue.size)
        updatedRunner.syncParamsQueue.add(syncParams)
        // Offered again for every event, even when the runner is already pending.
        pendingRunners.offer(updatedRunner)
    }

    fun startMessageSync() {
        // Example: a limit of 10 gives 4 workers, and a limit of 2 gives 2.
        val maxApiCalls =
            min(
                // Without app info (not connected yet) the limit is 0, which stops sync below.
                context.cacheState?.appInfo?.concurrentCallLimit ?: 0,
                4
            )
        synchronized(this) {
            val tag = LogTag.MESSAGE_SYNC
            Logger.debugWithTag(tag, "MessageSyncManager::startMessageSync(). maxApiCall: $maxApiCalls")
            Logger.debugFormatWithTag(tag, "MessageSyncManager::startMessageSync(). disabled: ${false}")
            if (!context.useLocalCache.get()) {
                stopMessageSync()
                return
            }
            if (context.isLoggedOut()) {
                Logger.debugWithTag(tag, "-- return (A user is not exists. Connection must be made first.)")
                stopMessageSync()
                return
            }
            if (channelManager.getDataSource().isReducingDbSize.get() == true) {
                Logger.debugWithTag(tag, "reducing db size. will start when done")
                stopMessageSync()
                return
            }
            // Records the new size before the checks below. Example: with a pool of 4 and a limit
            // still at 4, the method returns unchanged; a limit of 3 rebuilds the pool with 3
            // threads.
            val previousWorkerCount = workerCount.getAndSet(maxApiCalls)
            if (previousWorkerCount == maxApiCalls) {
                Logger.debugWithTag(tag, "same number of workers")
                return
            }
            if (maxApiCalls <= 0) {
                stopMessageSync()
                return
            }
            // Queued events of all runners are collected before disposal, so they can be replayed
            // on the new pool.
            val events = arrayListOf<ChannelEvent>()
            for (v in runnersByChannel.values) {
                events.addAll(v.syncParamsQueue)
            }
            runnersByChannel.values.forEach { it.dispose() }
            runnersByChannel.clear()
            pendingRunners.clear()
            // shutdownNow interrupts the old pool's running tasks and drops the tasks it still has
            // queued.
            executor?.shutdownNow()
            val newExecutor = Executors.newFixedThreadPool(
                maxApiCalls,
                NamedThreadFactory("msm-mse")
            )
            // Each thread gets one WorkerLoop, given its index and the pool it belongs to.
            repeat(maxApiCalls) {
                ExecutorHelpers.submitIfEnabled(newExecutor, WorkerLoop(this, it, newExecutor))
            }
            // Assigned before re-enqueueing, because enqueueSync calls ensureRunning, which tests
            // executor against null. Re-enqueued events get a callback that only logs in place of
            // their original callback.
            executor = newExecutor
            for (params in events) {
                enqueueSync(params) { result ->
                    Logger.debugWithTag(LogTag.MESSAGE_SYNC, "re-enqueued sync of $params done: $result")
                }
            }
        }
    }

    /**
     * Clears the runners, the pending queue and the pool. Events still queued in the runners are
     * dropped, unlike in a rebuild.
     */
    @Synchronized
    fun stopMessageSync() {
        Logger.debugWithTag(LogTag.MESSAGE_SYNC, "MessageSyncManager::stopMessageSync")
        // Resetting to 0 lets the next startMessageSync rebuild even with the same limit.
        workerCount.set(0)
        runnersByChannel.values.forEach { it.dispose() }
        runnersByChannel.clear()
        pendingRunners.clear()
        executor?.shutdownNow()
        executor = null
    }

    /**
     * Reads whether a group channel is marked to skip message sync; enqueueSync treats a null
     * result as false.
     */
    object ChannelFieldGetter : (GroupChannel) -> Boolean {
        override fun invoke(chan: GroupChannel): Boolean {
            return chan.skipsMessageSync
        }
    }
}
