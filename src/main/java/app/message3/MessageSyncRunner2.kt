/*
 * Holds the sync state of one channel. This is a deque of pending ChannelEvent requests, the
 * MessageSync currently running, a sync token that SyncTokenProvider reads and clears, and two
 * named executors. run hands the queued work to a MessageSyncRunner on writeExecutor and blocks
 * until it completes. Failures are rethrown after onSyncFailed is broadcast, but only once syncing
 * had reached an event. dispose drops pending requests, disposes the running sync and shuts both
 * executors down at once.
 */
package app.message3

import chat.sync2.ChannelManager
import app.channel.ChannelType
import app.connect.CacheSessionState
import logging.Logger
import app.sync.BaseSync
import app.sync.ChannelEvent
import app.sync.MessageSync
import app.sync.MessageSyncResult
import app.ui.listeners.Broadcaster
import app.message3.MessageSyncManager.SyncListener2
import com.google.android.gms.internal.measurement.ExecutorHelpers
import kotlin.jvm.internal.Ref
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicReference

internal class MessageSyncRunner2(
    val context: CacheSessionState,
    val channelManager: ChannelManager,
    val channelUrl: String,
    val channelType: ChannelType,
    internal val lifeCycleBroadcaster: Broadcaster<SyncListener2>
) {

    /**
     * The queue is cleared before the running sync is disposed, so no pending event is left to
     * start after disposal.
     */
    internal fun dispose() {
        Logger.debug("dispose(). runningMessageSync=$runningMessageSync")
        syncParamsQueue.clear()
        runningMessageSync?.also {
            it.dispose()
        }
        writeExecutor.shutdownNow()
        closeExecutor.shutdownNow()
    }

    /**
     * Starts empty; SyncTokenProvider returns it as its token and resets it to the empty string on
     * refresh.
     */
    val syncToken = AtomicReference("")

    val writeExecutor: ExecutorService =
        app.executor.NamedExecutor.create("msw-we")

    val closeExecutor: ExecutorService =
        app.executor.NamedExecutor.create("msw-clse")

    /**
     * Pending sync requests; run returns immediately when this is empty.
     */
    val syncParamsQueue = LinkedBlockingDeque<ChannelEvent>()

    var runningMessageSync: MessageSync? = null

    var syncCallback: BaseSync.SyncCallback<MessageSyncResult>? = null


    @Throws(Exception::class)
    fun run() {
        Logger.debugFormat("run($channelUrl). sync count: ${syncParamsQueue.size}")
        if (syncParamsQueue.isNotEmpty()) {
            // When ExecutorHelpers.isEnabled rejects writeExecutor, as may happen after dispose,
            // run returns without syncing or reporting.
            if (ExecutorHelpers.isEnabled(writeExecutor)) {
                // Shared with MessageSyncRunner so it can record the event it reached and the
                // error; both are read here after the wait.
                val error = Ref.ObjectRef<Exception>()
                // Stays null until MessageSyncRunner reaches an event, which is how the catch
                // block tells a started sync from one that never began.
                val params = Ref.ObjectRef<ChannelEvent>()
                try {
                    // runs the queued syncs on the write executor and waits for them
                    ExecutorHelpers.submitIfEnabled(writeExecutor, MessageSyncRunner(this, params, error))?.get()
                } catch (e: Exception) {
                    if (params.element != null) {
                        //only report in case 'params' is not null, i.e. we have started to sync
                        error.element = e
                        // Listeners hear onSyncFailed before the exception is rethrown to run's
                        // caller.
                        lifeCycleBroadcaster.forEachListener { listener: SyncListener2 -> listener.onSyncFailed() }
                    }

                    // Rethrown whether or not listeners were told, so the caller always sees the
                    // failure.
                    throw e
                }
                Logger.debug("MessageSyncRunner run($channelUrl) done.")
            }
        }
    }

    override fun toString(): String {
        return "MessageSyncRunner(" +
                "channelUrl='$channelUrl', " +
                "messageSyncParamsQueue=$syncParamsQueue, " +
                "runningMessageSync=$runningMessageSync" +
                ")"
    }

}
