package app.connection.state

import app.command2.BusyCommand
import app.command2.LoginCommand
import connection.CloseReason
import connection.ConnectionManager
import connection.StateContext
import exception.ApiError
import logging.Logger
import chat.connection.DnsResolutionState
import app.session.AuthUser

/**
 * Represents a state in a state machine for managing application connection states.
 */
sealed interface ConnectionState {

    /**
     * State initializer.
     */
    fun onCreate(manager: ConnectionManager) { Logger.debug("[$stateName] onCreate()") }

    /**
     * State destructor.
     */
    fun onDestroy(manager: ConnectionManager) { Logger.debug("[$stateName] onDestroy()") }

    /**
     * Callback for when the state has been dispatched
     */
    fun onStateDispatched(manager: ConnectionManager) { Logger.debug("[$stateName] onStateDispatched()") }

    /**
     * Start the connection with the provided [handler] instance.
     */
    fun connect(context: StateContext, handler: (AuthUser?, ApiError?) -> Unit) {
        // The default only logs, so a state that does not override this never calls the handler.
        Logger.debug("[$stateName] connect()")
    }

    /**
     * Attempt a reconnect
     */
    fun reconnect(context: StateContext) { Logger.debug("[$stateName] reconnect(fromPublic: false)") }

    /**
     * Perform a disconnect and call [handler] when done.
     */
    fun disconnect(context: StateContext, logoutReason: CloseReason, handler: () -> Unit)

    /**
     * The session has been refreshed.
     */
    fun onSessionRefreshed(context: StateContext) { Logger.debug("[$stateName] onSessionRefreshed()") }

    /**
     * An error occurred with the session.
     */
    fun onSessionError(context: StateContext, error: ApiError) { Logger.debug("[$stateName] onSessionError(e: $error)") }

    /**
     * System has notified about the network being connected
     */
    fun onNetworkConnected(context: StateContext, isActive: Boolean) {
        // The default only logs isActive; whether an active network changes anything is up to each
        // state.
        Logger.debug("[$stateName] onNetworkConnected(isActive: $isActive)")
    }

    /**
     * System has notified about app being moved to the background.
     */
    fun onEnterBackground(context: StateContext) { Logger.debug("[$stateName] onEnterBackground()") }

    /**
     * System has notified about app being moved to the foreground.
     */
    fun onEnterForeground(context: StateContext) { Logger.debug("[$stateName] onEnterForeground()") }

    /**
     * System has notified about network being unavailable.
     */
    fun onNetworkDisconnected(context: StateContext) { Logger.debug("[$stateName] onNetworkDisconnected()") }

    /**
     * The underlying websocket connection has been opened
     */
    fun onWebSocketOpened(context: StateContext, dnsState: DnsResolutionState) {
        // The default ignores dnsState; states that care about DNS fallback override this.
        Logger.debug("[$stateName] onWebSocketOpened()")
    }

    /**
     * The underlying websocket connection has closed.
     */
    fun onWebSocketClosed(context: StateContext, code: Int) {
        Logger.debug("[$stateName] onWebSocketClosed(code: $code)")
    }

    /**
     * The underlying websocket connection failed
     */
    fun onWebSocketFailed(stateContext: StateContext, result: DnsResolutionState, exception: ApiError) {
        // The default only logs the error, so a failure is silently dropped in any state that does
        // not override this.
        Logger.debug("[$stateName] onWebSocketFailed(e: $exception)")
    }

    /**
     * The state has timed out
     */
    fun onStateTimedOut(context: StateContext) { Logger.debug("[$stateName] onStateTimedOut()") }

    /**
     * Notify that a login command has been received
     */
    fun onLogiReceived(stateContext: StateContext, command: LoginCommand) {
        // Every default here logs with the stateName prefix, so a state overrides only the events
        // it reacts to; disconnect has no default and must be written by each state.
        Logger.debug("[$stateName] onLogiReceived(): $command")
    }

    /**
     * Notify that the Busy Command has been received
     */
    fun onBusyReceived(context: StateContext, command: BusyCommand) {
        Logger.debug("[$stateName] onBusyReceived(): $command")
    }

    /**
     * The human-readable name of a state
     */
    val stateName: String
}
