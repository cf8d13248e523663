package connection

/**
 * Reconnect backoff: the n-th attempt waits min(maxDelay, baseDelay + n * increment) seconds (the
 * first one none); maxAttempts -1 means no limit.
 */
data class RetryConfig(
    val baseDelay: Float = 1f,
    val maxDelay: Float = 10f,
    val increment: Float = 2f,
    val maxAttempts: Int = -1
)
