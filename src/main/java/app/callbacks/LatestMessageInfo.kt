package app.callbacks

/**
 * The id and creation time of the latest message.
 */
data class LatestMessageInfo(
    val messageId: Long,
    val createdAt: Long
)
