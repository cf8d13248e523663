/*
 * A closed timestamp range [startTs, endTs] with a prevSyncDone flag. contains and covers test
 * timestamps or message lists against the range. intersects and isOlderThan compare two ranges,
 * and merge widens this chunk in place to the union of both when they overlap. ChunkFactory.create
 * builds a chunk from a message list's end timestamps. It returns null for an empty list.
 */
package app.message3

import logging.LogTag
import logging.Logger
import app.message2.BaseMessage

data class MessageChunk(
    var startTs: Long, var endTs: Long, var prevSyncDone: Boolean) {

    operator fun contains(timestamp: Long): Boolean {
        return timestamp in startTs..endTs
    }

    /**
     * An empty list never counts as covered; otherwise only the smallest and largest createdAt are
     * checked, which suffices because the range is contiguous.
     */
    fun covers(list: List<BaseMessage>): Boolean {
        if (list.isEmpty()) return false
        val minTs = list.minOf { it.createdAt }
        val maxTs = list.maxOf { it.createdAt }
        return minTs in startTs..endTs && maxTs in startTs..endTs
    }

    /**
     * Ranges that only touch count as intersecting: [10-20] and [20-30] take the first branch, and
     * 20 >= 20 gives true.
     */
    fun intersects(chunk: MessageChunk): Boolean =
        when {
            startTs <= chunk.startTs -> endTs >= chunk.startTs
            else ->  startTs <= chunk.endTs
        }

    fun isOlderThan(chunk: MessageChunk): Boolean {
        Logger.devWithTag(LogTag.MESSAGE_SYNC, "$this isOlderThan target $chunk, intersects : ${this.intersects(chunk)}")
        // Older means strictly earlier with no overlap: [1-5] is older than [10-20], but [1-12] is
        // not.
        return !intersects(chunk) && startTs < chunk.startTs
    }

    /**
     * Returns false and changes nothing for null or non-overlapping chunks; otherwise it mutates
     * this chunk and returns true.
     */
    fun merge(chunk: MessageChunk?): Boolean = chunk?.let { nextChunk ->
        Logger.devWithTag(
            LogTag.MESSAGE_SYNC, "merge $this with target $nextChunk, intersects : ${this.intersects(nextChunk)}"
        )
        if (!this.intersects(nextChunk)) {
            return@let false
        }

        // The flag follows whichever chunk supplies the merged start. For example, this
        // [10-20,false] merged with [5-15,true] becomes [5-20,true]; equal starts OR the two
        // flags.
        this.prevSyncDone =
            when {
                nextChunk.startTs < startTs -> nextChunk.prevSyncDone
                nextChunk.startTs > startTs -> prevSyncDone
                else -> (prevSyncDone || nextChunk.prevSyncDone)
            }

        startTs = minOf(startTs, nextChunk.startTs)
        endTs = maxOf(endTs, nextChunk.endTs)

        true
    } ?: let { return@let false }

    override fun toString(): String = "MessageChunk(range=" +
            "[$startTs-$endTs]" +
            ", prevSyncDone=$prevSyncDone" +
            ")"

    companion object ChunkFactory {
        fun create(messages: List<BaseMessage>, prevSyncDone: Boolean): MessageChunk? {
            Logger.debugFormat("messages count: ${messages.size}, prevSyncDone: $prevSyncDone")
            // Only the first and last messages are read, so the range is right only when the list
            // is ordered by createdAt, in either direction.
            return if (messages.isEmpty()) null else return MessageChunk(
                minOf(messages.first().createdAt, messages.last().createdAt),
                maxOf(messages.first().createdAt, messages.last().createdAt),
                prevSyncDone)
        }
    }
}
