/*
 * Start-of-attempt values that PendingConnection.toConnectionStarted fills from the clock.
 */
package app.stats2

data class ConnectionStartedStatData(
    val hostUrl: String,
    val connectionId: String,
    val isDelayedConnection: Boolean,
    val connectionStartedAt: Long,
    val accumulatedTrial: Int
)
