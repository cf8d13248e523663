package app.message3

import app.callbacks.UpsertResult

/**
 * What one load of a message collection gave: where the messages came from ([source]: the server
 * (CacheStateEmpty) or the local cache, continuous with its chunk or not), the page, the messages
 * as the cache took them (upsert results), whether the cache answered by itself, whether a sync of the range
 * was queued, and, when previous messages were asked for, whether there are more of them.
 */
internal class MessageLoadParams(
    val source: CacheState,
    val page: MessagePage,
    val messages: List<UpsertResult>,
    val isCacheHit: Boolean,
    val isSyncQueued: Boolean,
    val hasMoreNextMessage: Boolean?,
) {
    /** A load answered from the cache, which upserts nothing. */
    constructor(source: CacheState, page: MessagePage, isCacheHit: Boolean, hasMoreNextMessage: Boolean?) :
        this(source, page, emptyList(), isCacheHit, false, hasMoreNextMessage)

    override fun toString(): String =
        "MessageLoadParams(source=$source, page=$page, messages=${messages.size}, isCacheHit=$isCacheHit, " +
            "isSyncQueued=$isSyncQueued, hasMoreNextMessage=$hasMoreNextMessage)"
}
