/*
 * Fields of a failed attempt, built by WsOpened.toConnectionFailed with the ApiError that
 * ConnectionFailed.dispatch reports.
 */
package app.stats2

import exception.ApiError

data class ConnectionFailedStatData(
    val hostUrl: String,
    val connectionId: String,
    val isDelayedConnection: Boolean,
    val connectionStartedAt: Long,
    val accumulatedTrial: Int,
    val webSocketOpenedLatency: Long,
    val logiReceivedLatency: Long?,
    val e: ApiError
)
