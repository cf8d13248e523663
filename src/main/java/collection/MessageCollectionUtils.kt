package collection

import app.cache.runOnAppThread
import app.channel.listener.MessageListBatchHandler
import app.message2.BaseMessage
import logging.Logger

internal fun notifyInitializationError(handler: MessageListBatchHandler, error: CollectionError) {
    // Exhaustive over CollectionError, so a new value fails to compile until it gets a message and
    // code.
    val (description, code) = when (error) {
        CollectionError.INVALID_INITIALIZATION -> Pair("Collection is already initialized.", 800100)
        CollectionError.COLLECTION_DISPOSED -> Pair("Collection has been disposed.", 800600)
    }
    // The error is delivered through runOnAppThread instead of on the caller's thread.
    runOnAppThread(handler, ErrorNotifier(handler, description, code))
}


/**
 * Checks whether more messages need to be fetched.
 *
 * @return `false` if [list] holds fewer than [requestLimit] messages, otherwise `true` unless [endTs]
 * lies between the oldest and the latest timestamp of [list].
 */
internal fun shouldFillMore2(list: ArrayList<BaseMessage>, requestLimit: Int, endTs: Long): Boolean {
    Logger.debugFormat("BaseMessageCollection::shouldFillMore(). list size=${list.size}, requestLimit: $requestLimit, endTs=$endTs")
    // A list shorter than requestLimit returns false without a range check.
    if (list.size < requestLimit) {
        return false
    }
    val oldestTs: Long = getOldestTs2(list)
    val latestTs: Long = getLatestTs2(list)
    // Example: timestamps 100 to 300 with endTs 200 give false; endTs 400 gives true. An empty
    // list with requestLimit 0 yields the empty range Long.MAX_VALUE..0, so it returns true.
    return endTs !in oldestTs..latestTs
}

/**
 * Returns the later creation timestamp of the first and the last message.
 *
 * @param messages Collection of messages to check
 * @return `0L` if the collection is empty, the later `createdAt` of its first and last message otherwise.
 */
 internal fun getLatestTs2(messages: Collection<BaseMessage>): Long {
     Logger.debugFormat("getLatestTs(). size: " + messages.size)
     if (messages.isEmpty()) {
         return 0L
     }
     // Only the ends are compared, which gives the true latest only when messages are ordered by
     // createdAt in either direction. Example: [300, 200, 100] gives 300.
     val firstMessage = messages.first()
     val lastMessage = messages.last()
     Logger.debugFormat("getLatestTs(). firstMessage: [${firstMessage.messageId}/${firstMessage.createdAt}], lastMessage: [${lastMessage.messageId}/${lastMessage.createdAt}]")
     return Math.max(firstMessage.createdAt, lastMessage.createdAt)
}

/**
 * Returns the earlier creation timestamp of the first and the last message.
 *
 * @param messages Collection of messages to check
 * @return `Long.MAX_VALUE` if the collection is empty, the earlier `createdAt` of its first and last message otherwise.
 */
internal fun getOldestTs2(messages: Collection<BaseMessage>): Long {
    Logger.debugFormat("getOldestTs(). size: " + messages.size)
    if (messages.isEmpty()) {
        // Long.MAX_VALUE lets any real timestamp win a later min comparison.
        return java.lang.Long.MAX_VALUE
    }
    val firstMessage = messages.first()
    val lastMessage = messages.last()
    Logger.debugFormat("getOldest(). firstMessage: [${firstMessage.messageId}/${firstMessage.createdAt}], lastMessage: [${lastMessage.messageId}/${lastMessage.createdAt}]")
    return Math.min(firstMessage.createdAt, lastMessage.createdAt)
}

/** The helpers above, under the object name their callers use. */
internal object MessageCollectionUtils {
    fun shouldFillMore2(result: List<BaseMessage>, loadLimit: Int, targetTimestamp: Long): Boolean =
        collection.shouldFillMore2(ArrayList(result), loadLimit, targetTimestamp)

    fun getLatestTs2(messages: Collection<BaseMessage>): Long = collection.getLatestTs2(messages)

    fun getOldestTs2(messages: Collection<BaseMessage>): Long = collection.getOldestTs2(messages)
}
