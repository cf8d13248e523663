/*
 * Outcome of MessageDataSource.upsertMessage: the replaced message if there was one, the new
 * message and the status transition between them.
 */
package app.callbacks

import app.message2.BaseMessage

data class UpsertResult(
    val previousMessage: BaseMessage?,
    val upsertedMessage: BaseMessage,
    val type: Type2
) {
    /**
     * Prints, for example, [PENDING_TO_FAILED] r1[PENDING] -> r1[FAILED]; with no previous message
     * both of its fields print as null.
     */
    override fun toString() = StringBuilder().append('[').append(type)
        .append("] ").append(previousMessage?.requestId).append('[')
        .append(previousMessage?.sendingStatus).append("] -> ")
        .append(upsertedMessage.requestId).append('[')
        .append(upsertedMessage.sendingStatus).append(']')
        .toString()

    enum class Type2 {
        PENDING_CREATED,
        PENDING_TO_FAILED,
        PENDING_TO_SUCCEEDED,
        FAILED_TO_SUCCEEDED,
        FAILED_TO_PENDING,
        TRANSLATED,
        NOTHING
    }
}
