/*
 * Holds the machine back for the delay a BusyCommand asks for. Construction records the current
 * time with the command in RetryData. onCreate starts a RetryTimer together with the context's
 * state timer, and when the RetryTimer fires the machine moves to ReconnectingState. A connect or
 * reconnect that arrives too early re-arms both timers with the remaining time, and connect also
 * answers its callback with a retry result. Going to the background or losing the network hands
 * the command to InternalDisconnectedState, and destruction cancels the pending timer.
 */
package app.connection.state

import exception.ApiError
import app.command2.BusyCommand
import app.command2.LoginCommand
import app.session.AuthUser
import app.util.ValueSource
import chat.connection.DnsResolutionState
import connection.CloseReason
import connection.ConnectionManager
import connection.StateContext
import kotlin.math.ceil
import logging.Logger
import retry.RetryData
import timing.RetryTimer
import timing.toMillis

class RetryDelayState(command: BusyCommand) : ConnectionState {

    /**
     * Null until onCreate runs. Each startTimer call replaces it, and its timerExpired flag
     * decides whether connect and reconnect may proceed.
     */
    private var timer: RetryTimer? = null
    /**
     * The start time is taken when this object is constructed, and remainingMillis is measured
     * from that moment.
     */
    private val delayedData: RetryData = RetryData(System.currentTimeMillis(), command)

    override val stateName: String = RetryDelayState::class.java.simpleName

    override fun onStateDispatched(manager: ConnectionManager) {
        super.onStateDispatched(manager)
    }

    override fun connect(context: StateContext, callback: (AuthUser?, ApiError?) -> Unit) {
        super.connect(context, callback)

        val timer = timer

        // A missing or expired timer means the wait is over and the call proceeds; this also
        // covers a call that arrives before onCreate has started a timer.
        if (timer == null || timer.timerExpired) {
            context.transitionTo(ConnectingState(callback, true))
        } else {
            val remainingMillis = delayedData.remainingMillis()
            // Remaining time is rounded up to whole seconds for the retry result. For example,
            // 2300 ms gives 2.3, which ceil turns into 3.
            val newRetryAfter = delayedData.command.toRetryResult(ceil(remainingMillis.toDouble() / 1000).toLong())

            Logger.warn("[$stateName] connect() called before delay timer expired. newRetryAfter: ${ValueSource.formatMilliseconds(remainingMillis)}")
            startTimer(context, remainingMillis)
            // The callback is queued rather than called directly, and it receives the cached user
            // with the retry result in the error position.
            context.enqueueAction { callback(context.cachedUser(), newRetryAfter) }
        }
    }

    override fun reconnect(context: StateContext) {
        super.reconnect(context)

        val timer = timer

        if (timer == null || timer.timerExpired) {
            context.transitionTo(ReconnectingState(signInRequired = true, retryDelayExpired = true))
        } else {
            val remainingMillis = delayedData.remainingMillis()
            Logger.warn("[$stateName] reconnect() called before delay timer expired. newRetryAfter: ${ValueSource.formatMilliseconds(remainingMillis)}")
            // Unlike connect, an early reconnect only re-arms the timers and sends no answer to
            // anyone.
            startTimer(context, remainingMillis)
        }
    }

    override fun onEnterForeground(context: StateContext) {
        super.onEnterForeground(context)
    }

    override fun onEnterBackground(context: StateContext) {
        super.onEnterBackground(context)

        // The state timer is stopped before leaving. The network-loss path below does not make
        // this call.
        context.stopStateTimer()

        // The new RetryData is stamped with the current time and keeps the same command, instead
        // of reusing this state's original start time.
        val newDelayedData = RetryData(System.currentTimeMillis(), delayedData.command)
        context.transitionTo(InternalDisconnectedState(delayedData = newDelayedData))
    }

    override fun onNetworkConnected(context: StateContext, isConnected: Boolean) {
        super.onNetworkConnected(context, isConnected)
    }

    override fun onNetworkDisconnected(context: StateContext) {
        super.onNetworkDisconnected(context)

        val newDelayedData = RetryData(System.currentTimeMillis(), delayedData.command)
        // This is the same hand-off as in onEnterBackground, again with a fresh timestamp.
        context.transitionTo(InternalDisconnectedState(delayedData = newDelayedData))
    }

    override fun disconnect(context: StateContext, logoutReason: CloseReason, handler: () -> Unit) {
        Logger.info("[$stateName] disconnect(reason: $logoutReason, handler: $handler)")
        context.transitionTo(LogoutState(logoutReason))
        context.enqueueAction(handler)
    }

    override fun onLogiReceived(context: StateContext, command: LoginCommand) {
        super.onLogiReceived(context, command)
    }

    override fun onBusyReceived(context: StateContext, command: BusyCommand) {
        super.onBusyReceived(context, command)
    }

    override fun onWebSocketOpened(context: StateContext, state: DnsResolutionState) {
        super.onWebSocketOpened(context, state)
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

    override fun onCreate(manager: ConnectionManager) {
        super.onCreate(manager)
        // The first wait is the command's full retryAfter, converted to milliseconds.
        startTimer(manager, delayedData.command.retryAfter.toMillis())
    }

    override fun onDestroy(manager: ConnectionManager) {
        super.onDestroy(manager)
        timer?.let {
            // Asks the inner timer to cancel and drops it, so that this state's RetryTimer holds
            // no scheduled timer after destruction.
            it.timer?.cancel()
            it.timer = null
        }
    }

    /**
     * The RetryTimer gets the exact delay, while the state timer is rounded up to whole seconds.
     * For example, a delayMillis of 2300 gives a state timer of 3000 ms.
     */
    private fun startTimer(context: StateContext, delayMillis: Long) {
        Logger.debug("startTimer: ${ValueSource.formatMilliseconds(delayMillis)}. current timerExpired=${timer?.timerExpired}")

        // The callback captures the context it was given, and when it fires it moves the machine
        // to ReconnectingState with both flags true.
        val newTimer = RetryTimer(delayMillis) {
            context.transitionTo(ReconnectingState(signInRequired = true, retryDelayExpired = true))
        }

        // Stop the previous timer before replacing it
        timer?.let {
            it.timer?.cancel()
            it.timer = null
        }
        // Only the newest timer is kept, so the timerExpired checks in connect and reconnect
        // always refer to it.
        timer = newTimer

        // The timeout is rounded up to whole seconds
        context.startStateTimer(ceil(delayMillis.toDouble() / 1000).toLong() * 1000)
    }

    /**
     * Includes delayedData, so log lines show the recorded start time and the command.
     */
    override fun toString(): String {
        return "${RetryDelayState::class.java.simpleName}(delayedData=$delayedData)"
    }
}
