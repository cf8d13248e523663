package app.task

import app.cache.runOnAppThread
import app.channel.listener.MessageListHandler
import app.message2.BaseMessage
import app.request.api.MessageSyncSource
import collection.BaseMessageCollection
import exception.ApiError
import logging.Logger
import java.util.concurrent.Callable

/**
 * Loads the page before the oldest cached message of a message collection (or before
 * oldestTimestamp when the cache is empty), the mirror of collection.LoadNextTask: the new
 * messages go into the collection's cache, hasPrevious and oldestTimestamp follow the page, and
 * the handler gets the new messages, or the error, on the app thread. Kind 1 is the only use.
 */
internal class LoadPreviousTask(
    private val kind: Int,
    private val collection: BaseMessageCollection<*>,
    private val handler: MessageListHandler?,
) : Callable<Unit> {
    override fun call() {
        var messages: List<BaseMessage> = emptyList()
        var error: ApiError? = null
        try {
            val oldest = collection.cachedMessages.oldest
            // With an empty cache there is no gap between the cache and oldestTimestamp.
            val hasNoGap = (oldest?.createdAt ?: Long.MAX_VALUE) >= collection.oldestTimestamp.get()
            val ts = oldest?.createdAt ?: collection.oldestTimestamp.get()
            val pageSize = collection.params.previousResultSize
            val load = collection.messageRepository.loadPrevious(ts, pageSize, MessageSyncSource.EXTERNAL_COLLECTION)
            val page = load.page
            messages = collection.cachedMessages.filterNew(page.messages)
            collection.cachedMessages.addAll(messages)
            // A server-given answer wins; otherwise a full page means more may precede it.
            collection.hasPrevious = page.hasNext ?: (page.messages.size >= pageSize)
            Logger.debug(">> ${collection.className}::loadPrevious(). source: ${load.source}, page: $page, hasPrevious: ${collection.hasPrevious}")
            // Only a chunk-sourced page that started with no gap moves oldestTimestamp back.
            if (load.source.isFromChunk() && hasNoGap) {
                collection.cachedMessages.oldest?.let { collection.oldestTimestamp.setIfLess(it.createdAt) }
            }
        } catch (e: Exception) {
            error = e as? ApiError ?: ApiError(e.message, 0, e)
        }
        val result = messages
        val failure = error
        runOnAppThread(handler) { it.onResult(result, failure) }
    }
}
