/*
 * Finishes a logout. Creation drops the socket, and dispatch passes the manager's userId to each
 * registered session listener before handing over to InitializedState. Because the close reason is
 * the only property of a data class, two LogoutStates with the same reason compare equal. While
 * this state is current, a disconnect call only queues its handler, and connect and the other
 * events get the interface defaults only.
 */
package app.connection.state

import exception.ApiError
import app.command2.BusyCommand
import app.command2.LoginCommand
import app.listener.SessionListener
import app.session.AuthUser
import chat.connection.DnsResolutionState
import connection.CloseReason
import connection.ConnectionManager
import connection.StateContext
import logging.Logger

data class LogoutState(val closeReason: CloseReason) : ConnectionState {

    override val stateName: String = LogoutState::class.java.simpleName

    override fun onStateDispatched(manager: ConnectionManager) {
        super.onStateDispatched(manager)

        // Notify SessionListeners
        val storage = manager.context.counter
        // The listener values are copied while holding the map's lock, and the callbacks run after
        // the lock is released. A listener that adds or removes entries during onMessage therefore
        // does not change the list being walked.
        val entries = synchronized(storage.listeners) {
            storage.listeners.values.toList()
        }
        // Listeners are called one after another, in the copied order, each with the manager's
        // userId.
        entries.forEach {
            (it.listener as SessionListener).onMessage(manager.userId)
        }

        // The transition is requested only after every listener's onMessage has returned.
        manager.transitionTo(InitializedState)
    }

    override fun onCreate(manager: ConnectionManager) {
        super.onCreate(manager)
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
        // connect gets only the default handling here, and no ConnectingState is created.
        super.connect(context, callback)
    }

    override fun disconnect(context: StateContext, logoutReason: CloseReason, handler: () -> Unit) {
        Logger.info("[$stateName] disconnect(reason: $logoutReason, handler: $handler)")
        // A logout is already under way, so the handler is queued without creating a new
        // LogoutState, and the second reason is only logged.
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

    override fun onWebSocketOpened(context: StateContext, state: DnsResolutionState) {
        super.onWebSocketOpened(context, state)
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
