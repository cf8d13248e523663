/*
 * Acts as the resting state of the connection state machine: on creation it asks the manager to
 * drop any socket, and after that it reacts only to explicit requests. A connect call moves to
 * ConnectingState with the flag true and passes the caller's callback along. A disconnect call
 * moves to LogoutState with the given reason and queues the caller's handler on the context. Every
 * other event goes to the interface's default implementation, and no state change happens here.
 */
package app.connection.state

import exception.ApiError
import app.command2.BusyCommand
import app.command2.LoginCommand
import app.session.AuthUser
import chat.connection.DnsResolutionState
import connection.CloseReason
import connection.ConnectionManager
import connection.StateContext
import logging.Logger

/**
 * Entry state: creating it closes the socket. Only connect() and disconnect() lead anywhere,
 * and other events get only the default handling.
 */
class IdleState : ConnectionState {

    override val stateName: String = IdleState::class.java.simpleName

    override fun onStateDispatched(manager: ConnectionManager) {
        super.onStateDispatched(manager)
    }

    override fun onCreate(manager: ConnectionManager) {
        super.onCreate(manager)
        // Runs on each creation, so a socket left open by the previous state is dropped before
        // this state handles any event.
        manager.tryDisconnect()
    }

    override fun onDestroy(manager: ConnectionManager) {
        super.onDestroy(manager)
    }

    override fun onEnterForeground(context: StateContext) {
        super.onEnterForeground(context)
    }

    override fun onEnterBackground(context: StateContext) {
        super.onEnterBackground(context)
    }

    override fun connect(context: StateContext, callback: (AuthUser?, ApiError?) -> Unit) {
        super.connect(context, callback)
        // The default handler runs first and the transition follows. The true flag is shared with
        // InternalDisconnectedState, while InitializedState passes false on the same path.
        context.transitionTo(ConnectingState(callback, true))
    }

    override fun disconnect(context: StateContext, logoutReason: CloseReason, handler: () -> Unit) {
        // Unlike the other overrides, disconnect skips the interface default and only logs before
        // acting.
        Logger.info("[$stateName] disconnect(reason: $logoutReason, handler: $handler)")
        // The transition is requested before the handler is queued. The handler is not run here
        // but is left to the context's action queue.
        context.transitionTo(LogoutState(logoutReason))
        context.enqueueAction(handler)
    }

    override fun reconnect(context: StateContext) {
        super.reconnect(context)
    }

    override fun onNetworkConnected(context: StateContext, isConnected: Boolean) {
        super.onNetworkConnected(context, isConnected)
    }

    override fun onNetworkDisconnected(context: StateContext) {
        super.onNetworkDisconnected(context)

    }

    override fun onLogiReceived(context: StateContext, command: LoginCommand) {
        super.onLogiReceived(context, command)
    }

    override fun onBusyReceived(context: StateContext, command: BusyCommand) {
        super.onBusyReceived(context, command)
    }

    override fun onWebSocketClosed(context: StateContext, code: Int) {
        super.onWebSocketClosed(context, code)
    }

    override fun onWebSocketFailed(context: StateContext, state: DnsResolutionState, error: ApiError) {
        super.onWebSocketFailed(context, state, error)
    }

    override fun onSessionRefreshed(context: StateContext) {
        super.onSessionRefreshed(context)
    }

    override fun onSessionError(context: StateContext, error: ApiError) {
        super.onSessionError(context, error)
    }

    override fun onStateTimedOut(context: StateContext) {
        super.onStateTimedOut(context)
    }
}
