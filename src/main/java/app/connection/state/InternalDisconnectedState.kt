/*
 * Handles an unplanned disconnect: on creation the socket is dropped, and the state waits for
 * foreground or network events before trying again. Two optional constructor values shape this.
 * retryState is a forward target taken as soon as the state is dispatched. delayedData is
 * RetryData from RetryDelayState and decides, on resume, whether to return to RetryDelayState or
 * go straight to ReconnectingState. Explicit connect, reconnect and disconnect calls act at once
 * whatever the stored data, and a session refresh terminates the context.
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
import retry.RetryData

/**
 * If retryState is set, dispatching this state forwards straight to it. delayedData carries an
 * unfinished retry delay from RetryDelayState.
 */
class InternalDisconnectedState(private val retryState: ConnectionState? = null, private val delayedData: RetryData? = null) : ConnectionState {

    override val stateName: String = InternalDisconnectedState::class.java.simpleName

    override fun onStateDispatched(manager: ConnectionManager) {
        super.onStateDispatched(manager)
        // With retryState set, this instance is only a pass-through, and it moves on through the
        // manager right after the default dispatch handling.
        if (retryState != null) {
            Logger.debug("Bypassing InternalDisconnectedState to $retryState")
            manager.transitionTo(retryState)
        }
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

        Logger.debug("delayedData: $delayedData, expired: ${delayedData?.isExpired()}")

        // Unexpired leftover delay returns to RetryDelayState with the same BusyCommand, and that
        // state's onCreate starts its timer from the command's full retryAfter. Otherwise the
        // machine reconnects. For example, a null delayedData gives
        // ReconnectingState(signInRequired = true, retryDelayExpired = false), while expired data
        // gives retryDelayExpired = true.
        if (delayedData != null && !delayedData.isExpired()) {
            context.transitionTo(RetryDelayState(delayedData.command))
        } else {
            context.transitionTo(ReconnectingState(signInRequired = true, retryDelayExpired = delayedData != null))
        }
    }

    override fun onEnterBackground(context: StateContext) {
        super.onEnterBackground(context)
    }

    override fun connect(context: StateContext, callback: (AuthUser?, ApiError?) -> Unit) {
        super.connect(context, callback)
        context.transitionTo(ConnectingState(callback, true))
    }

    override fun disconnect(context: StateContext, logoutReason: CloseReason, handler: () -> Unit) {
        Logger.info("[$stateName] disconnect(reason: $logoutReason, handler: $handler)")
        context.transitionTo(LogoutState(logoutReason))
        context.enqueueAction(handler)
    }

    override fun reconnect(context: StateContext) {
        super.reconnect(context)
        // An explicit reconnect ignores delayedData and always reports retryDelayExpired as false.
        context.transitionTo(ReconnectingState(signInRequired = true, retryDelayExpired = false))
    }

    override fun onNetworkConnected(context: StateContext, isConnected: Boolean) {
        super.onNetworkConnected(context, isConnected)

        // Only a network that comes up while the app is in the foreground triggers a retry; in the
        // background the event does nothing here, and onEnterForeground handles it later.
        if (isConnected && context.isForeground()) {
            Logger.debug("delayedData: $delayedData, expired: ${delayedData?.isExpired()}")

            if (delayedData != null && !delayedData.isExpired()) {
                context.transitionTo(RetryDelayState(delayedData.command))
            } else {
                // Makes the same choice as onEnterForeground, except that signInRequired is false
                // on this network path.
                context.transitionTo(ReconnectingState(signInRequired = false, retryDelayExpired = delayedData != null))
            }
        }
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

        // A refreshed session ends the whole context here instead of leading to a reconnect.
        context.terminate()
    }

    override fun onSessionError(context: StateContext, error: ApiError) {
        super.onSessionError(context, error)
    }

    override fun onStateTimedOut(context: StateContext) {
        super.onStateTimedOut(context)
    }

    override fun toString(): String {
        // delayedData is left out of this text, so only onEnterForeground and onNetworkConnected
        // log it.
        return "InternalDisconnectedState(retryState=$retryState)"
    }

}
