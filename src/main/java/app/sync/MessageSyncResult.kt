/*
 * Result of one pass of MessageSync, handed to the listener: the direction, the chunk after that
 * pass, and whether another pass follows. Equality and hashing cover all three fields, so two
 * results with equal chunks and flags compare equal.
 */
package app.sync

import app.message3.MessageChunk

internal class MessageSyncResult(
    val direction: MessageSync.Direction,
    val newMessageChunk: MessageChunk?,
    val runLoopAgain: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageSyncResult) return false

        if (direction != other.direction) return false
        if (newMessageChunk != other.newMessageChunk) return false
        if (runLoopAgain != other.runLoopAgain) return false

        return true
    }

    override fun hashCode(): Int {
        var result = direction.hashCode()
        result = 31 * result + (newMessageChunk?.hashCode() ?: 0)
        // The flag adds 1 or 0 to the hash.
        result = 31 * result + (if (runLoopAgain) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "MessageSyncResult(direction=$direction, newMessageChunk=$newMessageChunk, runLoopAgain=$runLoopAgain)"
    }
}
