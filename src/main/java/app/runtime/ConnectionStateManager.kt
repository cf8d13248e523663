package app.runtime

import app.command2.LoginCommand
import app.stats2.ConnectedStatData
import app.stats2.ConnectionEvent
import app.stats2.DisconnectedStatData
import app.stats2.IdleStatData
import app.stats2.Stat
import app.stats2.StatManager
import app.stats2.WsOpenedStatData
import chat.connection.DnsResolutionState
import exception.ApiError
import logging.Logger
import time.Clock

/**
 * Follows one connection through its steps (pending, started, socket opened, connected, failed,
 * disconnected) as ConnectionEvents, and hands the stats that the terminal steps make to the stat
 * manager. The connection state machine (connection.ConnectionManager) reports to it.
 */
class ConnectionStateManager internal constructor(private val statManager: StatManager) {

    @Volatile
    var connectionEvent: ConnectionEvent = ConnectionEvent.PendingConnection(null)
        private set

    /** Makes connectionEvent the current step and dispatches it. */
    @Synchronized
    fun changeState(connectionEvent: ConnectionEvent) {
        this.connectionEvent = connectionEvent
        connectionEvent.dispatch(this)
    }

    /** A new attempt on hostUrl starts; only a pending connection can start. */
    @Synchronized
    fun store(hostUrl: String, isDelayedConnection: Boolean) {
        val current = connectionEvent
        if (current is ConnectionEvent.PendingConnection) {
            changeState(current.toConnectionStarted(hostUrl, isDelayedConnection))
        }
    }

    @Synchronized
    fun onWebSocketOpened(state: DnsResolutionState) {
        val started = (connectionEvent as? ConnectionEvent.ConnectionStarted)?.data ?: return
        changeState(
            ConnectionEvent.WsOpened(
                WsOpenedStatData(
                    hostUrl = started.hostUrl,
                    connectionId = started.connectionId,
                    isDelayedConnection = started.isDelayedConnection,
                    connectionStartedAt = started.connectionStartedAt,
                    accumulatedTrial = started.accumulatedTrial,
                    webSocketOpenedLatency = Clock.now() - started.connectionStartedAt,
                    dnsLookUpResult = state
                )
            )
        )
    }

    /** A LOGI answer ends the attempt: connected on success, failed otherwise. */
    @Synchronized
    fun onLogiEvent(logiEvent: LoginCommand) {
        when (logiEvent) {
            is LoginCommand.LoginSuccessCommand -> {
                val opened = (connectionEvent as? ConnectionEvent.WsOpened)?.data ?: return
                changeState(
                    ConnectionEvent.Connected(
                        ConnectedStatData(
                            hostUrl = opened.hostUrl,
                            connectionId = opened.connectionId,
                            isDelayedConnection = opened.isDelayedConnection,
                            connectionStartedAt = opened.connectionStartedAt,
                            accumulatedTrial = opened.accumulatedTrial,
                            webSocketOpenedLatency = opened.webSocketOpenedLatency,
                            logiReceivedLatency = Clock.now() - opened.connectionStartedAt,
                            dnsLookUpResult = opened.dnsLookUpResult
                        )
                    )
                )
            }
            is LoginCommand.LoginFailureCommand -> onConnectionFailed(logiEvent.error)
        }
    }

    /**
     * The attempt failed. After the socket opened this is a failure stat; before it, the next
     * attempt keeps the connection id and counts one more trial.
     */
    @Synchronized
    fun onConnectionFailed(reason: ApiError) {
        when (val current = connectionEvent) {
            is ConnectionEvent.WsOpened -> changeState(current.toConnectionFailed(reason))
            is ConnectionEvent.ConnectionStarted -> changeState(
                ConnectionEvent.PendingConnection(
                    IdleStatData(
                        connectionId = current.data.connectionId,
                        accumulatedTrial = current.data.accumulatedTrial + 1
                    )
                )
            )
            else -> Logger.d("onConnectionFailed($reason) in ${current.getEventName()}")
        }
    }

    /** A connected socket went away. */
    @Synchronized
    fun onDisconnected(errorCode: Int, reason: String) {
        if (connectionEvent is ConnectionEvent.Connected) {
            changeState(ConnectionEvent.Disconnected(DisconnectedStatData(errorCode, reason)))
        }
    }

    /** Going to the background drops the attempt in progress without a stat. */
    fun onEnterBackground() {
        initializeState()
    }

    /** The session was renewed on a live connection: the connection's stats go on unchanged. */
    fun onSessionExpired() {
        Logger.d("onSessionExpired() in ${connectionEvent.getEventName()}")
    }

    fun sendEvent(stat: Stat) {
        statManager.append(stat)
    }

    /** Back to a pending connection with no history. */
    @Synchronized
    fun initializeState() {
        connectionEvent = ConnectionEvent.PendingConnection(null)
    }
}
