/*
 * Represents an open, logged-in connection after a successful login command. onCreate saves the
 * session to the user cache, stops the state timer and starts the socket pinger, and onDestroy
 * stops the pinger. Each disconnect-type event reports an error code and reason to the state
 * manager, then moves to InternalDisconnectedState. The retry state it carries decides what
 * follows: none for session errors, network loss and backgrounding; ReconnectingState for socket
 * failures and explicit reconnects; RetryDelayState for busy. Calls to connect are answered from
 * the cached user.
 */
package app.connection.state

import exception.ApiError
import app.error.ChatPingPongTimeoutException
import logging.Logger
import app.stats2.ConnectionEvent
import app.command2.BusyCommand
import app.command2.LoginCommand
import app.command2.LoginCommand.LoginSuccessCommand
import app.session.AuthUser
import connection.CloseReason
import connection.ConnectionManager
import connection.StateContext
import chat.connection.DnsResolutionState

internal class LogiEventState(val logiEventCommand: LoginSuccessCommand) : ConnectionState {

    override val stateName = LogiEventState::class.java.simpleName

    /**
     * The callback is queued on the context with the cached user and a null error.
     */
    override fun connect(
        stateContext: StateContext,
        callback: (AuthUser?, ApiError?) -> Unit
    ) {
        super.connect(stateContext, callback)

        // 대기 중인 요청에 현재 사용자로 응답
        stateContext.enqueueAction {
            val user = stateContext.cachedUser()
            callback(user, null)
        }
    }

    /**
     * Reports code 0 with explicit_disconnect, then moves to LogoutState with the caller's
     * logoutReason. The callback is queued after the transition.
     */
    override fun disconnect(
        stateContext: StateContext,
        logoutReason: CloseReason,
        callback: () -> Unit
    ) {
        Logger.info("[${LogiEventState::class.java.simpleName}] disconnect(reason: $logoutReason, handler: $callback)")

        stateContext.stateManager.onDisconnected(errorCode = 0, reason = "explicit_disconnect")

        stateContext.transitionTo(targetState = LogoutState(closeReason = logoutReason))
        stateContext.enqueueAction { callback() }
    }

    override fun onCreate(connection: ConnectionManager) {
        super.onCreate(connection)

        // The session is saved to the user cache before the state timer is stopped.
        val session = logiEventCommand.session
        connection.userCacheDelegate.save(session = session)
        connection.stopStateTimer()
        // The pinger uses the connection config carried by this login's session and runs until
        // onDestroy.
        connection.wsClient.startPinger(session.connectionConfig)
    }

    /**
     * The state manager change runs while holding the manager's monitor. The move to
     * InternalDisconnectedState without a retry happens after the lock is released.
     */
    override fun onSessionError(
        stateContext: StateContext,
        error: ApiError
    ) {
        super.onSessionError(stateContext, error)
        val stateManager = stateContext.stateManager
        synchronized(stateManager) {
            Logger.debug("onSessionError")
            stateManager.changeState(
                connectionEvent = ConnectionEvent.PendingConnection(null)
            )
        }

        stateContext.transitionTo(
            targetState = InternalDisconnectedState(
                retryState = null,
                null
            )
        )
    }

    override fun onSessionRefreshed(
        stateContext: StateContext
    ) {
        super.onSessionRefreshed(stateContext)

        // A session refresh is only forwarded to the state manager as onSessionExpired, and the
        // state does not change.
        stateContext.stateManager.onSessionExpired()
    }

    override fun onNetworkConnected(
        stateContext: StateContext,
        foreground: Boolean
    ) {
        super.onNetworkConnected(stateContext, foreground)
    }

    /**
     * Reports code 800120 with network_closed, the same code used for a ping-pong timeout below,
     * and leaves with no retry state.
     */
    override fun onNetworkDisconnected(
        stateContext: StateContext
    ) {
        super.onNetworkDisconnected(stateContext)

        // dispatch state disconnected to manager
        stateContext.stateManager.onDisconnected(
            errorCode = 800120,
            reason = "network_closed"
        )

        stateContext.transitionTo(
            targetState = InternalDisconnectedState(
                retryState = null,
                null
            )
        )
    }

    /**
     * A requested reconnect retries with signInRequired = true. Socket failures and closes below
     * retry with signInRequired = false.
     */
    override fun reconnect(
        stateContext: StateContext
    ) {
        super.reconnect(stateContext)
        stateContext.transitionTo(
            targetState = InternalDisconnectedState(
                retryState = ReconnectingState(
                    signInRequired = true,
                    retryDelayExpired = false
                ),
                null
            )
        )
    }

    override fun onEnterForeground(
        stateContext: StateContext
    ) {
        super.onEnterForeground(stateContext)
        // Entering the foreground calls terminate on the context rather than transitioning.
        stateContext.terminate()
    }

    /**
     * Backgrounding reports code 800200 and, like network loss, leaves without a retry state.
     */
    override fun onEnterBackground(
        stateContext: StateContext
    ) {
        super.onEnterBackground(stateContext)

        // dispatch state disconnected to manager
        stateContext.stateManager.onDisconnected(
            errorCode = 800200,
            reason = "background"
        )

        stateContext.transitionTo(
            targetState = InternalDisconnectedState(
                retryState = null,
                null
            )
        )
    }

    override fun onWebSocketOpened(
        stateContext: StateContext,
        result: DnsResolutionState
    ) {
        super.onWebSocketOpened(stateContext, result)
    }

    override fun onLogiReceived(
        stateContext: StateContext,
        command: LoginCommand
    ) {
        super.onLogiReceived(
            stateContext = stateContext,
            command = command
        )
    }

    /**
     * The reported reason is reasonMessage followed by reasonCode in parentheses, so message busy
     * with code 3 gives busy(3). The retry goes through RetryDelayState(command).
     */
    override fun onBusyReceived(
        stateContext: StateContext,
        command: BusyCommand
    ) {
        super.onBusyReceived(stateContext, command)

        stateContext.stateManager.onDisconnected(
            errorCode = command.errorCode,
            reason = command.reasonMessage + "(${command.reasonCode})"
        )

        stateContext.transitionTo(
            targetState = InternalDisconnectedState(
                retryState = RetryDelayState(command),
                null
            )
        )
    }

    override fun onWebSocketFailed(
        stateContext: StateContext,
        result: DnsResolutionState,
        exception: ApiError
    ) {
        super.onWebSocketFailed(
            stateContext = stateContext,
            result = result,
            exception = exception
        )

        // A ping-pong timeout is reported with a fixed reason. Any other failure uses the cause's
        // message, then the exception's own message, then socket_connection_failed.
        when (exception) {
            is ChatPingPongTimeoutException -> {
                stateContext.stateManager.onDisconnected(
                    errorCode = 800120,
                    reason = "ping_pong_timedout"
                )
            }

            else -> {
                stateContext.stateManager.onDisconnected(
                    errorCode = 800210,
                    reason = exception.cause?.message ?: exception.message ?: "socket_connection_failed"
                )
            }
        }

        stateContext.transitionTo(
            targetState = InternalDisconnectedState(
                retryState = ReconnectingState(
                    signInRequired = false,
                    retryDelayExpired = false
                ),
                null
            )
        )
    }

    /**
     * The close code becomes the reason string, so 1006 gives "1006", under code 800200, the same
     * code used for backgrounding.
     */
    override fun onWebSocketClosed(
        stateContext: StateContext,
        code: Int
    ) {
        super.onWebSocketClosed(stateContext, code)

        // dispatch state disconnected to manager
        stateContext.stateManager.onDisconnected(
            errorCode = 800200,
            reason = code.toString()
        )

        stateContext.transitionTo(
            targetState = InternalDisconnectedState(
                retryState = ReconnectingState(
                    signInRequired = false,
                    retryDelayExpired = false
                ),
                null
            )
        )
    }

    override fun onStateTimedOut(
        stateContext: StateContext
    ) {
        super.onStateTimedOut(stateContext)
    }

    override fun onStateDispatched(
        stateContext: ConnectionManager
    ) {
        super.onStateDispatched(stateContext)
    }

    /**
     * Stops the pinger started in onCreate.
     */
    override fun onDestroy(connection: ConnectionManager) {
        super.onDestroy(connection)
        connection.wsClient.stopPinger()
    }

    override fun toString(): String {
        return "${LogiEventState::class.java.simpleName}(userId=${logiEventCommand.session.user.userId})"
    }
}
