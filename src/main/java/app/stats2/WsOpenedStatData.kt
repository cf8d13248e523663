package app.stats2

import chat.connection.DnsResolutionState

/**
 * Snapshot when the socket opened: webSocketOpenedLatency is the time from connection start to
 * open; dnsLookUpResult is carried on to ConnectedStatData.
 */
data class WsOpenedStatData(
    val hostUrl: String,
    val connectionId: String,
    val isDelayedConnection: Boolean,
    val connectionStartedAt: Long,
    val accumulatedTrial: Int,
    val webSocketOpenedLatency: Long,
    val dnsLookUpResult: DnsResolutionState?
)
