/*
 * Runs message synchronization for one channel. Each param taken from the runner's queue is
 * matched to its trigger, which selects creating a new message chunk, extending an existing one,
 * or handing a fetched chunk list to ChannelCacheFilterHandler. The chosen sync is stored on the
 * runner as runningMessageSync and run with the runner's callback. The two refs let the caller see
 * which params were in progress and which exception ended the loop.
 */
package app.message3

import app.sync.ChannelEvent
import app.sync.SyncTrigger
import app.sync.ExtendMessageChunkSync
import app.sync.CreateMessageChunkSync
import app.sync.ChunkListEvent
import app.sync.StartingTsEvent
import app.sync.TargetTsEvent
import app.sync.MessageSync
import app.channel.ChannelExtensions
import app.chat.ChannelCacheFilterHandler
import app.sync.BaseSync
import exception.ApiError
import com.google.android.gms.internal.measurement.ExecutorHelpers
import app.result.LoopBound
import task.TaskCallableImpl
import logging.Logger
import kotlin.jvm.internal.Ref
import java.util.concurrent.Callable

/**
 * Drains one channel runner's param queue on the calling thread. It picks a chunk sync per trigger
 * and records the current params and any failure in the refs; each param that syncs without a
 * failure is reported to the runner's life-cycle listeners as a success.
 */
internal class MessageSyncRunner(
    val runner: MessageSyncRunner2,
    val paramsRef: Ref.ObjectRef<ChannelEvent>,
    val failureRef: Ref.ObjectRef<Exception>
) : Callable<Unit> {

    /**
     * Stops at the first exception and leaves later params in the runner's queue; an empty queue
     * ends the call normally.
     */
    @Throws(ApiError::class)
    override fun call() {
        val taskQueue = runner.lifeCycleBroadcaster
        while (true) {
            val paramsQueue = runner.syncParamsQueue
            val params = paramsQueue.poll() ?: break
            Logger.debug("sync params: $params")
            // Set before any work, so the caller knows which params were active if the sync below
            // throws.
            paramsRef.element = params

            // The channel is fetched again for every param, so each param works with whatever
            // instance the manager returns at that moment.
            val channel =
                runner.channelManager.getChannel(
                    runner.channelType,
                    true,
                    runner.channelUrl,
                    true
                )
            Logger.debug("run for channel ${channel.url}, ${System.identityHashCode(channel)}")
            val trigger = params.trigger
            var messageSync: MessageSync? = null
            val channelUrl = runner.channelUrl
            // messageSync stays null for triggers or param types not handled below. In that case
            // nothing runs, but success is still broadcast.
            when (trigger) {
                SyncTrigger.CONSTRUCTOR -> {
                    Logger.debug("MessageSyncRunner:startChangeLogsSync($channelUrl)")
                    // Queued on the runner's close executor only when that executor is enabled,
                    // and before the chunk check.
                    ExecutorHelpers.submitIfEnabled(runner.closeExecutor, TaskCallableImpl(1, runner))
                    val chunk = ChannelExtensions.getField(
                        channel,
                        GroupChannelUnwrapper
                    )
                    Logger.debug("backSyncFromConstructor. params: $params, chunk: $chunk")
                    if (params is StartingTsEvent) {
                        // A new chunk is created when the channel has no chunk or the starting
                        // timestamp lies past the chunk's end. Example: with endTs 1000, a
                        // timestamp of 1500 creates a chunk, while 800 is only logged.
                        if (chunk == null || params.timestamp > chunk.endTs) {
                            val builder = StringBuilder()
                                .append("run(").append(channelUrl).append(") ")
                                .append("Doesn't have chunk (").append(chunk).append(") or ")
                                .append(params.timestamp)
                                .append(" later than ")
                            Logger.debug(builder.append(chunk?.endTs).toString())

                            messageSync = CreateMessageChunkSync(
                                runner.context,
                                runner.channelManager,
                                channel,
                                params.timestamp,
                                LoopBound.Success(1),
                                LoopBound.Success(1)
                            )
                        } else {
                            Logger.debug("run($channelUrl) unhandled. triggered from constructor. messageChunk: $chunk, startingTs: ${params.timestamp}")
                        }
                    }
                }
                // FETCH never sets messageSync; the fetched chunk list is handled inside
                // ChannelCacheFilterHandler through getField.
                SyncTrigger.FETCH -> {
                    val chunk = ChannelExtensions.getField(
                        channel,
                        GroupChannelUnwrapperB
                    )
                    Logger.debug("backSyncFromFetch. params: $params, chunk: $chunk")
                    if (params is ChunkListEvent) {
                        Logger.debug("extending chunk from fetched list. chunk: ${params.chunks}")
                        ChannelExtensions.getField(
                            channel,
                            ChannelCacheFilterHandler(params, runner, channel, 1)
                        )
                    }
                }
                SyncTrigger.DISPOSE -> {
                    val chunk = ChannelExtensions.getField(
                        channel,
                        GroupChannelUnwrapperC
                    )
                    Logger.debug("backSyncFromDispose. params: $params, chunk: $chunk")
                    // With no chunk, only a StartingTsEvent creates one. With a chunk, only a
                    // TargetTsEvent extends it, passing the event's timestamp as the last
                    // argument.
                    if (chunk == null) {
                        if (params is StartingTsEvent) {
                            Logger.debug("run($channelUrl) Doesn't have chunk. create new chunk from ${params.timestamp}")
                            messageSync = CreateMessageChunkSync(
                                runner.context,
                                runner.channelManager,
                                channel,
                                params.timestamp,
                                LoopBound.Success(1),
                                LoopBound.Success(1)
                            )
                        }
                    } else if (params is TargetTsEvent) {
                        Logger.debug("run($channelUrl) Extend chunk. [-1, ${params.timestamp}]")
                        messageSync = ExtendMessageChunkSync(
                            runner.context,
                            runner.channelManager,
                            channel,
                            -1L,
                            LoopBound.Failure(-1L),
                            LoopBound.Failure(params.timestamp)
                        )
                    }
                }
            }
            // Overwritten for every param, so a null here clears the previous param's sync.
            runner.runningMessageSync = messageSync
            Logger.debug("runningMessageSync=${runner.runningMessageSync}")
            try {
                // Without a callback the sync still runs; its result is then not reported.
                runner.runningMessageSync?.run2(runner.syncCallback ?: BaseSync.SyncCallback { })
            } catch (e1: Exception) {
                // The failure is recorded before rethrowing, so whoever reads failureRef after the
                // task ends can still see it.
                failureRef.element = e1
                throw e1
            } finally {
                // A failure is reported by the runner once the task ends, so only success is
                // broadcast here.
                if (failureRef.element == null) {
                    // Runs after a successful sync and after a param with no sync. Once failureRef
                    // is set, no further success is broadcast.
                    taskQueue.forEachListener(SyncStopCallback())
                }
            }
        }
    }
}
