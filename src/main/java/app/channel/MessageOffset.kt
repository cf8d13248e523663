/*
 * Holds three message-related timestamps, each zero by default, and reports the latest of them.
 */
package app.channel

data class MessageOffset(
    var messageOffsetTimestamp: Long = 0,
    var messageDeletionTimestamp: Long = 0,
    var appConfigMessagePurgeOffset: Long = 0,
) {
    enum class AccessLevel {
        PUBLIC,
        INTERNAL,
        NONE,
    }

    /**
     * For example, 5, 9 and 7 give 9.
     */
    fun maxTimestamp(): Long =
        maxOf(
            messageOffsetTimestamp,
            messageDeletionTimestamp,
            appConfigMessagePurgeOffset,
        )
}
