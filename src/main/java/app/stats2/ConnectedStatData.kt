/*
 * Snapshot of a completed connection attempt, with both latencies and the DNS resolution state
 * that Connected.dispatch reports.
 */
package app.stats2

import chat.connection.DnsResolutionState

data class ConnectedStatData(
    val hostUrl: String,
    val connectionId: String,
    val isDelayedConnection: Boolean,
    val connectionStartedAt: Long,
    val accumulatedTrial: Int,
    val webSocketOpenedLatency: Long,
    val logiReceivedLatency: Long,
    val dnsLookUpResult: DnsResolutionState?
)
