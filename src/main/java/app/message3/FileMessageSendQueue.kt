/*
 * Keeps a FIFO queue of pending file messages for each channel and sends them one at a time, in
 * queue order. enqueue adds an item and calls sendNext. sendNext sends the head item only when no
 * send is in flight for that channel and the head's command has been set. The completion callback
 * clears the channel's sending flag and calls sendNext again, so the queue drains by one item per
 * completion. The queues and sendingFlags maps, both keyed by channel, are the shared state, and
 * remove drops an item that has not yet been taken for sending.
 */
package app.message3

import app.channel.BaseChannel
import app.channel.OpenChannel2
import app.connect.CacheSessionState
import exception.ApiError
import app.message.FileMessageParams
import app.message2.UserMessageBase
import app.result.LoopBound
import chat.sync2.ChannelManager
import logging.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

internal class FileMessageSendQueue(
    val context: CacheSessionState,
    private val channelManager: ChannelManager,
) {

    /**
     * A pending send. The item is not ready while command is null, and sendNext leaves a head item
     * with a null command in place. The callback receives the result and the fromApi flag reported
     * by MessageCallbackHandler.
     */
    class QueueItem<T : UserMessageBase>(
        val request: FileMessageSender<T>,
        val useFallbackApi: Boolean,
        var command: FileMessageParams?,
        val callback: ((LoopBound<UserMessageBase, ApiError>, Boolean) -> Unit),
    ) {
        /**
         * The callback is compared by equality too, so remove only matches an item holding the
         * same callback instance.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is QueueItem<*>) return false

            if (request != other.request) return false
            if (useFallbackApi != other.useFallbackApi) return false
            if (command != other.command) return false
            return callback == other.callback
        }

        /**
         * Uses the same four fields as equals. Because command is a var, this hash changes once
         * the command is set. ConcurrentLinkedQueue.remove matches items by equals only, so the
         * queue itself is unaffected.
         */
        override fun hashCode(): Int {
            var result = request.hashCode()
            result = 31 * result + (if (useFallbackApi) 1 else 0)
            result = 31 * result + (command?.hashCode() ?: 0)
            result = 31 * result + callback.hashCode()
            return result
        }

        override fun toString(): String {
            return "Item(requestId=${request.payload.requestId}, useFallbackApi=${useFallbackApi}, command=${command})"
        }
    }

    /**
     * One queue per channel, created lazily by enqueue and never removed from the map in this
     * class.
     */
    private val queues = ConcurrentHashMap<BaseChannel, ConcurrentLinkedQueue<QueueItem<*>>>()
    /**
     * True while a send for that channel is in flight, and false or absent when the channel is
     * idle.
     */
    private val sendingFlags = ConcurrentHashMap<BaseChannel, Boolean>()

    fun enqueue(channel: BaseChannel, item: QueueItem<*>) {
        Logger.debugFormat("enqueue(channelUrl: ${channel.url}, item: $item)")
        // The ConcurrentMap form of getOrPut only stores a new queue if the key is absent, so
        // concurrent callers for one channel end up sharing the same queue instance.
        val queue = queues.getOrPut(channel, { ConcurrentLinkedQueue() })
        synchronized(queue) {
            queue.add(item)
        }
        // Called after every add, so a ready item is sent at once when the channel is idle. When
        // the channel is busy, the call returns early and the item waits for the running send to
        // complete.
        sendNext(channel)
    }

    fun remove(channel: BaseChannel, item: QueueItem<*>) {
        Logger.debugFormat("remove(channelUrl: ${channel.url}, item: $item)")
        val queue = queues[channel] ?: return
        synchronized(queue) {
            queue.remove(item)
        }
    }

    /**
     * It's guaranteed that only one file message is being sent at a time.
     */
    @Synchronized
    fun sendNext(channel: BaseChannel) {
        // The method locks the whole instance, so reading and setting this flag cannot interleave
        // between threads for any channel.
        val isSending = sendingFlags[channel] ?: false
        if (isSending) {
            Logger.debugFormat("sendFileMessageWithOrder: return early because it's already sending")
            return
        }
        sendingFlags[channel] = true

        val queue = queues[channel]
        if (queue == null) {
            Logger.debugFormat("sendFileMessageWithOrder: return early because the queue for the corresponding channel URL does not exist")
            return
        }

        // Take the first item from the queue while holding the queue's lock.
        val item = synchronized(queue) {
            val peeked = queue.peek()
            Logger.debugFormat("sendFileMessageWithOrder: peeked: ${peeked}, ${peeked?.let { "reqId=${it.request.payload.requestId}, Ready=${it.command != null}" }}")
            // A head whose command is still null blocks the ready items behind it, which keeps
            // order. Sending resumes on the next enqueue or sendNext.
            if (peeked == null || peeked.command == null) {
                Logger.debugFormat("sendFileMessageWithOrder: command is null. waiting for upload to complete. $peeked")
                sendingFlags[channel] = false
                return
            }
            // Removed before sending, so a later remove for this item has no effect.
            queue.remove(peeked)
            peeked
        }

        // Read again outside the lock because command is a var.
        val command = item.command ?: return
        // With the fallback API, the command gets a FileUploadCommand as its sender, so the
        // message is created through FileMessageCreateRequest; otherwise sender is cleared to
        // null.
        command.sender = if (item.useFallbackApi) {
            val isOpenChannel = item.request.channel is OpenChannel2
            FileUploadCommand(this, command, isOpenChannel)
        } else null
        // The item's callback runs before the flag is cleared and sendNext is called. The next
        // file therefore starts only after the caller has seen this result.
        val messageCallbackHandler = MessageCallbackHandler(command, channelManager, channel) { result, fromApi ->
            Logger.debugFormat("sendFileMessageWithOrder: onSent $result, fromApi=$fromApi")
            item.callback(result, fromApi)

            sendingFlags[channel] = false
            sendNext(channel)
        }
        channelManager.requestQueue.sendLazy(true, command, messageCallbackHandler)
    }

}
