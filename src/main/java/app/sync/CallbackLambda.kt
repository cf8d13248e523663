/*
 * Groups several small callbacks in one class, picking the behaviour by the integer `type` and
 * casting `self` and `derived` to what that branch needs. Type 0 tries to merge a new message
 * chunk into a group channel and caches the channel on success. Types 1 and the default branch
 * pass channel events to an open-channel listener. Type 2 runs when a scope ends and drains the
 * queue with `receiveOrFailed`, which reads the channel's counters and segments directly so it
 * never suspends.
 */
package app.sync

import app.channel.BaseChannel
import app.channel.GroupChannel
import app.channel.listener.OpenChannelEventListener
import member.Member
import member.User
import app.message3.MessageChunk
import channels.ChannelConstants
import channels.ChannelCore
import channels.ChannelSegment
import channels.ReceiveResult
import chat.sync2.ChannelManager
import coroutines.Waiter
import datastore.DataStoreMessage
import datastore.ErrorReporter
import kotlin.jvm.internal.Lambda
import logging.LogTag
import logging.Logger
import java.util.concurrent.CancellationException

/**
 * The meaning of `self` and `derived` depends on `type`, and every cast happens at call time, so a
 * mismatched pairing fails with ClassCastException inside `invoke`.
 */
class CallbackLambda(
    val type: Int,
    val self: Any?,
    val derived: Any?,
) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * Any `type` other than 0, 1 or 2 takes the `else` branch, so no value is rejected.
     */
    override fun invoke(p1: Any?): Any? = when (type) {
        0 -> {
            val groupChannel = p1 as GroupChannel
            var result = false
            val newChunk = self as MessageChunk

            Logger.devWithTag(LogTag.MESSAGE_SYNC, "tryMergeWithCurrentChunk. currentChunk: ${groupChannel.messageChunk}, newChunk: $newChunk")

            // The result stays false unless the merge succeeds, and the channel goes to the cache
            // only in that case.
            if (groupChannel.mergeChunk(newChunk)) {
                Logger.devWithTag(LogTag.MESSAGE_SYNC, "merged with existing chunk. ${groupChannel.messageChunk}")
                val sync = derived as CreateMessageChunkSync
                ChannelManager.upsertChannelToCache(
                    sync.channelManager,
                    sync.channel,
                )
                result = true
            }

            result
        }
        1 -> {
            val listener = p1 as OpenChannelEventListener
            val members = self as List<*>
            val channel = derived as BaseChannel
            // Each member gets its own ban callback, and an empty list produces none.
            for (member in members) {
                listener.onOpenChannelUserBanned(channel as GroupChannel, member as Member)
            }
            Unit
        }
        2 -> {
            // The scope has completed: close the queue and fail every update still waiting in it.
            val error = p1 as Throwable?
            (self as (Throwable?) -> Any?).invoke(error)
            val channel = (derived as ErrorReporter).channel
            channel.closeOrCancel(error, false)
            while (true) {
                // Both Failed and Closed become null, so the drain stops at the first moment
                // nothing is ready, not only once the channel is closed.
                var message = receiveOrFailed(channel)
                if (message is ReceiveResult.Failed || message is ReceiveResult.Closed) {
                    message = null
                }
                if (message == null) {
                    break
                }
                (message as DataStoreMessage.DataStoreUpdate).ack
                    .completeExceptionally(
                        error ?: CancellationException("DataStore scope was cancelled before updateData could complete"),
                    )
            }
            Unit
        }
        else -> {
            val listener = p1 as OpenChannelEventListener
            // The listener always gets a one-element list holding the user's auth user id.
            listener.onOpenChannelMetaAdded(self as GroupChannel, listOf((derived as User).authUser.userId))
            Unit
        }
    }

    // Takes the next queued element without suspending; returns the failed result when none is ready
    // and a closed result once the channel is closed.
    private fun receiveOrFailed(channel: ChannelCore): Any? {
        val receivers = ChannelCore.receiversUpdater
        val senders = ChannelCore.sendersUpdater
        // Both counters are read once for the fast checks, and the loop below reads the senders
        // value again on each attempt.
        val receiveCounter = receivers.get(channel)
        val sendersAndStatus = senders.get(channel)
        if (channel.isClosed(sendersAndStatus, true)) {
            return ReceiveResult.Closed(channel.closeCause())
        }
        val failed = ReceiveResult.failed
        // The mask keeps the low 60 bits, which hold the send counter. For example, receive
        // counter 5 against send counter 5 means nothing is queued, so the method returns failed
        // without touching a cell.
        if (receiveCounter >= (sendersAndStatus and 0xfffffffffffffffL)) {
            return failed
        }
        val noWaiter = ChannelConstants.NO_RECEIVE_WAITER
        var segment = ChannelCore.receiveSegmentUpdater.get(channel) as ChannelSegment
        while (true) {
            if (channel.isClosed(senders.get(channel), true)) {
                return ReceiveResult.Closed(channel.closeCause())
            }
            // getAndIncrement claims a cell index. With a segment size of 32, counter 70 maps to
            // segment 2, index 6.
            val counter = receivers.getAndIncrement(channel)
            val segmentSize = ChannelConstants.SEGMENT_SIZE
            val segmentId = counter / segmentSize
            val index = (counter % segmentSize).toInt()
            val cellSegment = if (segment.id != segmentId) {
                // If the segment can't be found, the loop retries with a fresh counter.
                channel.findSegment(segmentId, segment) ?: continue
            } else {
                segment
            }
            val result = channel.updateCellReceive(cellSegment, index, counter, noWaiter)
            // With no receive waiter there is nothing to park, so after the bookkeeping the call
            // reports failed and does not wait.
            if (result === ChannelConstants.SUSPEND) {
                (noWaiter as? Waiter)?.prepare(cellSegment, index)
                channel.onReceiveSuspended(counter)
                cellSegment.onSlotCleaned()
                return failed
            }
            // A FAILED cell is skipped and the next counter is tried. Earlier segments are cleaned
            // only while the counter is below the buffer end.
            if (result === ChannelConstants.FAILED) {
                if (counter < channel.bufferEndCounter()) {
                    cellSegment.cleanPrev()
                }
                segment = cellSegment
                continue
            }
            if (result === ChannelConstants.SUSPEND_NO_WAITER) {
                throw IllegalStateException("unexpected")
            }
            // Any other result is the element itself, returned after earlier segments are
            // released.
            cellSegment.cleanPrev()
            return result
        }
    }
}
