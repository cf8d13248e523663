/*
 * Models a WebSocket connection attempt as a sealed set of events, each carrying a stat-data
 * snapshot. PendingConnection turns into ConnectionStarted, and WsOpened turns into
 * ConnectionFailed; each conversion copies the earlier fields forward and adds clock-based values.
 * Every dispatch first logs the event name through EventLogger. Connected and ConnectionFailed
 * then send a WebSocketConnectionStat to the ConnectionStateManager when their timing data is
 * valid, and Disconnected always sends a WebSocketDisconnectedStat. ConnectionFailed and
 * Disconnected finish by calling initializeState on the manager, after the stat has been handed to
 * sendEvent.
 */
package app.stats2

import app.runtime.ConnectionStateManager
import chat.connection.DnsResolutionState
import exception.ApiError
import java.util.UUID
import logging.Logger
import time.Clock

sealed interface ConnectionEvent {
    fun getEventName(): String
    fun dispatch(stateManager: ConnectionStateManager)

    /**
     * The optional IdleStatData lets a retry keep its connection id and trial count; with null
     * data the next attempt starts fresh.
     */
    class PendingConnection(val data: IdleStatData? = null) : ConnectionEvent {
        override fun getEventName() = PendingConnection::class.java.simpleName

        override fun dispatch(stateManager: ConnectionStateManager) =
            EventLogger.logStateChange(this, stateManager)

        fun toConnectionStarted(hostUrl: String, isDelayedConnection: Boolean): ConnectionStarted {
            Logger.d("toConnectionStarted(hostUrl: $hostUrl, isDelayedConnection: $isDelayedConnection), data: $data")
            // Without pending data, the attempt gets a new random UUID as its id and an
            // accumulatedTrial of 1. connectionStartedAt is stamped now and is the base for later
            // latency values.
            return ConnectionStarted(
                ConnectionStartedStatData(
                    hostUrl = hostUrl,
                    connectionId = data?.connectionId ?: UUID.randomUUID().toString(),
                    isDelayedConnection = isDelayedConnection,
                    connectionStartedAt = Clock.now(),
                    accumulatedTrial = data?.accumulatedTrial ?: 1
                )
            )
        }
    }

    data class ConnectionStarted(val data: ConnectionStartedStatData) : ConnectionEvent {
        override fun getEventName() = ConnectionStarted::class.java.simpleName

        override fun dispatch(stateManager: ConnectionStateManager) =
            EventLogger.logStateChange(this, stateManager)
    }

    data class WsOpened(val data: WsOpenedStatData) : ConnectionEvent {
        override fun getEventName() = WsOpened::class.java.simpleName

        override fun dispatch(stateManager: ConnectionStateManager) =
            EventLogger.logStateChange(this, stateManager)

        fun toConnectionFailed(e: ApiError): ConnectionFailed {
            // Latency to the failure is measured from connectionStartedAt, not from the socket
            // opening: an attempt started at 1000 that fails at 1500 gives a logiReceivedLatency
            // of 500.
            val now = Clock.now()
            return ConnectionFailed(
                ConnectionFailedStatData(
                    hostUrl = data.hostUrl,
                    connectionId = data.connectionId,
                    isDelayedConnection = data.isDelayedConnection,
                    connectionStartedAt = data.connectionStartedAt,
                    accumulatedTrial = data.accumulatedTrial,
                    webSocketOpenedLatency = data.webSocketOpenedLatency,
                    logiReceivedLatency = now - data.connectionStartedAt,
                    e = e
                )
            )
        }
    }

    data class ConnectionFailed(val data: ConnectionFailedStatData) : ConnectionEvent {
        override fun getEventName() = ConnectionFailed::class.java.simpleName

        override fun dispatch(stateManager: ConnectionStateManager) {
            EventLogger.logStateChange(this, stateManager)
            val webSocketConnectionStat =
                if (data.connectionStartedAt > 0 && data.webSocketOpenedLatency > 0) {
                    WebSocketConnectionStat(
                        connectionId = data.connectionId,
                        hostUrl = data.hostUrl,
                        success = false,
                        webSocketOpenedLatency = data.webSocketOpenedLatency,
                        accumulatedTrial = data.accumulatedTrial,
                        logiReceivedLatency = data.logiReceivedLatency,
                        errorCode = data.e.code,
                        errorDescription = data.e.message,
                        isSoftRateLimited = data.isDelayedConnection
                    )
                } else null
            if (webSocketConnectionStat != null) {
                stateManager.sendEvent(webSocketConnectionStat)
            }
            // Called only after any stat has been handed to sendEvent.
            stateManager.initializeState()
        }
    }

    data class Connected(val data: ConnectedStatData) : ConnectionEvent {
        override fun getEventName() = Connected::class.java.simpleName

        override fun dispatch(stateManager: ConnectionStateManager) {
            EventLogger.logStateChange(this, stateManager)
            val webSocketConnectionStat =
                if (data.connectionStartedAt > 0 && data.webSocketOpenedLatency > 0) {
                    WebSocketConnectionStat(
                        connectionId = data.connectionId,
                        hostUrl = data.hostUrl,
                        success = true,
                        webSocketOpenedLatency = data.webSocketOpenedLatency,
                        accumulatedTrial = data.accumulatedTrial,
                        logiReceivedLatency = data.logiReceivedLatency,
                        errorCode = if (data.dnsLookUpResult == DnsResolutionState.SUCCEEDED_WITH_FALLBACK_DNS) {
                            // A success still carries an error code and description, but only when
                            // dnsLookUpResult is SUCCEEDED_WITH_FALLBACK_DNS; any other state,
                            // including null, leaves both fields null.
                            800210
                        } else null,
                        errorDescription = if (data.dnsLookUpResult == DnsResolutionState.SUCCEEDED_WITH_FALLBACK_DNS) {
                            "WebSocket connection succeeded with fallback DNS"
                        } else null,
                        isSoftRateLimited = data.isDelayedConnection
                    )
                } else null
            if (webSocketConnectionStat != null) {
                stateManager.sendEvent(webSocketConnectionStat)
            }
        }
    }

    data class Disconnected(val data: DisconnectedStatData) : ConnectionEvent {
        override fun getEventName() = Disconnected::class.java.simpleName

        override fun dispatch(stateManager: ConnectionStateManager) {
            EventLogger.logStateChange(this, stateManager)
            // Sent unconditionally, with no timing guard, using the stored errorCode and reason.
            stateManager.sendEvent(
                WebSocketDisconnectedStat(
                    errorCode = data.errorCode,
                    errorDescription = data.reason
                )
            )
            stateManager.initializeState()
        }
    }

    /**
     * Shared by every dispatch; it writes one debug line with the event's class simple name.
     */
    object EventLogger {
        fun logStateChange(event: ConnectionEvent, stateManager: ConnectionStateManager) {
            Logger.d("${event.getEventName()} onStateChanged()")
        }
    }
}
