/*
 * Runs three kinds of lookup against one channel: change logs from a timestamp, change logs from a
 * message key, and a blocking fetch of messages from an offset. The constructor derives two
 * parameter sets from the caller's MessageListParams. requestParams is built for change-log
 * requests, and pageParams is a copy that looks only forward. The two change-log methods return at
 * once, and the handler passed to the channel manager forwards results to the caller's callback.
 * queryBlocking instead parks the calling thread until the fetch callback fills one of two
 * references.
 */
package app.collections

import app.message2.BaseMessage
import app.params.MessageChangeLogsParams
import app.params.MessageListParams
import app.filter.MessagePayloadFilter
import app.result.LoopBound as Either
import app.channel.BaseChannel
import app.channel.ChangeLogsByTimestampHandler
import app.channel.ChangeLogsByTokenHandler
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class ChannelQuery constructor(channel: BaseChannel, offset: Long, params: MessageListParams) {
    val channel: BaseChannel
    val offset: Long
    val requestParams: MessageChangeLogsParams
    val pageParams: MessageListParams

    init {
        this.channel = channel
        this.offset = offset
        requestParams = MessageChangeLogsParams(
            MessagePayloadFilter.identity(
                params.messagePayloadFilter,
                CHANGE_LOG_FILTER_INCLUDE
            ), params.replyType
        )
        // The caller's params are copied before the result sizes are changed, so the caller's
        // object keeps its own previous and next sizes.
        pageParams = params.copy()
        // With no previous results and up to 100 next results, a fetch from an offset asks only
        // for messages after it.
        pageParams.previousResultSize = 0
        pageParams.nextResultSize = 100
    }

    fun query(
        offset: Long,
        params: MessageChangeLogsParams,
        callback: ChannelQueryCallback
    ) {
        // Either.Right carries the offset argument, not the offset field, and is paired with the
        // timestamp handler.
        channel.channelManager.getMessageChangeLogs(
            channel,
            Either.Right(offset),
            MessageChangeLogsParams.copyOf(params),
            ChangeLogsByTimestampHandler(callback)
        )
    }

    @Throws(Exception::class)
    fun queryBlocking(offset: Long): List<BaseMessage>? {
        val latch = CountDownLatch(1)
        val rtnRef = AtomicReference<List<BaseMessage>?>()
        val errorRef = AtomicReference<Exception?>()
        channel.fetchMessagesBetween(
            offset, pageParams,
            BlockingMessagesCallback(errorRef, rtnRef, latch)
        )
        latch.await()
        // The error is checked first, so a stored error is thrown even if a list was also stored;
        // null is returned when neither was set.
        if (errorRef.get() != null) {
            throw errorRef.get()!!
        }
        return rtnRef.get()
    }

    fun queryByKey(
        msgKey: String?,
        params: MessageChangeLogsParams,
        callback: ChannelKeyQueryCallback
    ) {
        // Either.Left carries the key unchanged, even when it is null, and is paired with the
        // token handler.
        channel.channelManager.getMessageChangeLogs(
            channel,
            Either.Left(msgKey),
            MessageChangeLogsParams.copyOf(params),
            ChangeLogsByTokenHandler(callback)
        )
    }

    companion object {
        const val CHANGE_LOG_FILTER_INCLUDE = 15
    }
}
