/*
 * Drives reconnection for the connection state machine. onCreate initializes the state manager,
 * schedules an attempt on a java.util.Timer and starts the state timeout. Socket closes and
 * failures, timeouts, session errors and login failures all go through handleConnectionFailed,
 * which counts attempts and either reschedules or moves to a final state. Handlers passed to
 * connect collect in pendingCommands and are handed to StateTransitions.dispatchPending on
 * success, failure, backgrounding or disconnect. Timer tasks run on the Timer's own thread, so
 * most methods that touch attempts or the list synchronize on this instance.
 */
package app.connection.state

import app.error.codes.ErrorCodes
import app.command2.BusyCommand
import app.command2.LoginCommand
import connection.CloseReason
import connection.ConnectionManager
import connection.StateContext
import connection.StateTransitions
import exception.ApiError
import app.error.ConnectionClosedException
import app.error.ConnectionException
import app.error.DisconnectException
import app.error.SessionRevokedException
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min
import logging.LogTag
import logging.Logger
import chat.connection.DnsResolutionState
import app.session.AuthUser
import app.util.ValueSource.Companion.formatMilliseconds

// A state to attempt reconnection
// connect handlers are queued until the reconnect resolves
class ReconnectingState(
    val signInRequired: Boolean,
    val retryDelayExpired: Boolean
) : ConnectionState {
    override val stateName: String
        get() = ReconnectingState::class.java.simpleName

    /**
     * Failed attempts since the last reset; connect, reconnect, onNetworkConnected and
     * onSessionRefreshed set it back to 0, which makes the next tryReconnect fire with no delay.
     */
    var attempts = 0
    /**
     * Holds only the latest Timer; tryReconnect cancels the old one before replacing it, and
     * onDestroy cancels it so no attempt runs after the state is left.
     */
    var timer: Timer? = null
    val pendingCommands = ArrayList<(AuthUser?, ApiError?) -> Unit>()

    override fun onSessionError(context: StateContext, error: ApiError) {
        super.onSessionError(context, error)
        // stop retrying on session errors
        handleConnectionFailed(context, error, StopRetryReason.StopRetryPlain)
    }

    override fun onWebSocketFailed(context: StateContext, dnsState: DnsResolutionState, error: ApiError) {
        super.onWebSocketFailed(context, dnsState, error)
        // FAILED_AFTER_FALLBACK_DNS gives a ConnectionException and every other DNS state a
        // ConnectionClosedException; both pass no stop reason, so either counts as one retryable
        // attempt.
        val error = if (dnsState == DnsResolutionState.FAILED_AFTER_FALLBACK_DNS) {
            // failed even with the fallback DNS
            ConnectionException("onWebSocketFailedUnexpectedly() called when in ReconnectingState.")
        } else {
            ConnectionClosedException("onWebSocketFailedUnexpectedly() called when in ReconnectingState.")
        }
        handleConnectionFailed(context, error)
    }

    override fun onDestroy(manager: ConnectionManager) {
        super.onDestroy(manager)
        // Cancels any scheduled attempt and the timeout started in onCreate.
        timer?.cancel()
        manager.stopStateTimer()
    }

    @Synchronized
    override fun onSessionRefreshed(context: StateContext) {
        super.onSessionRefreshed(context)
        // Attempts are reset after reinitializing, so the refreshed session is retried at once.
        context.stateManager.initializeState()
        attempts = 0
        tryReconnect(context)
    }

    override fun onStateDispatched(manager: ConnectionManager) {
        super.onStateDispatched(manager)
    }

    /**
     * Start the (re)connection timer
     */
    override fun onCreate(manager: ConnectionManager) {
        super.onCreate(manager)
        manager.stateManager.initializeState()
        // A new instance has attempts at 0, so this first attempt is scheduled with zero delay.
        tryReconnect(manager)
        Logger.log(LogTag.CONNECTION, "reconnect timer start(delay: ${formatMilliseconds(manager.getTimeoutMillis())})")
        // If this timeout expires, onStateTimedOut counts it as a failed attempt.
        manager.startStateTimer(manager.getTimeoutMillis())
    }

    override fun connect(context: StateContext, handler: (AuthUser?, ApiError?) -> Unit) {
        super.connect(context, handler)
        // Guards the list and the counter against the timer thread running handleConnectionFailed.
        synchronized(this) {
            pendingCommands.add(handler)
            attempts = 0
            tryReconnect(context)
        }
    }

    @Synchronized
    override fun onEnterBackground(context: StateContext) {
        super.onEnterBackground(context)
        context.stateManager.onEnterBackground()
        // Pending handlers are failed with a DisconnectException only after the move to
        // InternalDisconnectedState.
        context.transitionTo(InternalDisconnectedState(null, null))
        StateTransitions.dispatchPending(pendingCommands, context, null, DisconnectException("Moved to background when in ReconnectingState."))
    }

    @Synchronized
    override fun disconnect(context: StateContext, logoutReason: CloseReason, handler: () -> Unit) {
        Logger.debug("[${ReconnectingState::class.java.simpleName}] disconnect(reason: $logoutReason, handler: $handler)")
        // The timeout and socket are stopped before either outcome is chosen.
        context.stopStateTimer()
        context.disconnectWebSocket()
        // A revoked session token stops retrying with an error.
        if (logoutReason == CloseReason.SESSION_TOKEN_REVOKED) {
            // StopRetryWithReason skips any retry, moves to LogoutState with this reason and
            // flushes pending handlers with throwError true, so none receives a user.
            handleConnectionFailed(
                context = context,
                error = SessionRevokedException(
                    "Session had been revoked. Revoked when trying to reconnect.",
                    400310,
                    null
                ),
                stopRetry = StopRetryReason.StopRetryWithReason(logoutReason)
            )
        } else {
            context.transitionTo(LogoutState(logoutReason))
            StateTransitions.dispatchPending(pendingCommands, context, null, DisconnectException("disconnect() called when in ReconnectingState."))
        }

        // The caller's handler is enqueued rather than called directly, in both branches.
        context.enqueueAction {
            handler()
        }
    }

    @Synchronized
    override fun reconnect(context: StateContext) {
        super.reconnect(context)
        attempts = 0
        tryReconnect(context)
    }

    @Synchronized
    override fun onNetworkConnected(context: StateContext, isActive: Boolean) {
        super.onNetworkConnected(context, isActive)
        attempts = 0
        tryReconnect(context)
    }

    override fun onNetworkDisconnected(context: StateContext) {
        super.onNetworkDisconnected(context)
    }

    // reconnect while attempts remain and retrying was not stopped,
    // otherwise move to the final state
    @Synchronized
    fun handleConnectionFailed(
        context: StateContext,
        error: ApiError,
        stopRetry: StopRetryReason? = null
    ) {
        Logger.warn("onConnectionFailed(stopRetry: $stopRetry")

        context.stateManager.onConnectionFailed(error)

        context.stopStateTimer()
        context.disconnectWebSocket()

        val maxAttempts = context.retryConfig().maxAttempts
        // A maxAttempts of -1 means no limit. With maxAttempts 3, failures raise attempts to 1 and
        // 2 (both retried), then 3 reaches the limit and the final state is set.
        val totalAttempts = if (maxAttempts == -1) Int.MAX_VALUE else maxAttempts
        attempts += 1
        // try to reconnect if the retry limit has not been reached
        if (attempts < totalAttempts && stopRetry == null) {
            // Pending handlers are flushed on every failure, even when another attempt follows, so
            // each connect caller gets this error.
            flushPending(context, error, false)
            tryReconnect(context)
        } else {
            // set the final state
            val state: ConnectionState = if (stopRetry is StopRetryReason.StopRetryWithReason) {
                LogoutState(stopRetry.reason)
            } else {
                InternalDisconnectedState(null, null)
            }
            context.transitionTo(state)
            context.notifyError()
            val throwError = stopRetry is StopRetryReason.StopRetryWithReason
            flushPending(context, error, throwError)
        }
    }

    /**
     * The cached user goes to pending handlers only when auto-reconnect is on, the error code is
     * not retryable and retrying was not stopped; otherwise they receive null with the error.
     */
    fun flushPending(context: StateContext, error: ApiError, isStopRetry: Boolean) {
        // The current user is passed along when retry is enabled and the error is not retryable
        if (context.isAutoReconnectEnabled() && !ErrorCodes.isRetryableError(error.code) && !isStopRetry) {
            StateTransitions.dispatchPending(pendingCommands, context, context.cachedUser(), error)
        } else {
            StateTransitions.dispatchPending(pendingCommands, context, null, error)
        }
    }

    // Schedule a reconnect attempt after a delay that grows with the number of attempts
    fun tryReconnect(context: StateContext) {
        val config = context.retryConfig()
        // some attempt math to account for attempting an immediate reconnect
        val numAttempts = attempts
        // With attempts 0 the min below is 0, so the attempt is immediate. Config values are in
        // seconds: baseDelay 1, increment 2, maxDelay 10 and attempts 3 give min(10, 7) * 1000 =
        // 7000 ms; attempts 6 gives min(10, 13) = 10000 ms.
        val delay = if (numAttempts == 0) 0.0f else config.maxDelay
        val finalDerivedDelay = min(delay, config.baseDelay + numAttempts * config.increment) * 1000
        Logger.info("tryReconnect delay: $finalDerivedDelay, isDelayed: $retryDelayExpired")
        // cancel old timer
        timer?.cancel()
        // create a new timer instance
        val newTimer = Timer()
        timer = newTimer
        val reconnectTasks = object : TimerTask() {
            override fun run() {
                // The constructor flag retryDelayExpired is passed on as the reconnecting flag for
                // both store and tryReconnect.
                val isReconnecting = retryDelayExpired
                try {
                    Logger.info("scheduled tryReconnect after $finalDerivedDelay ms")
                    val uid = context.currentParams().endpoint
                    context.stateManager.store(uid, isReconnecting)
                    // start connecting
                    context.tryReconnect(isReconnecting)
                } catch (err: ApiError) {
                    // Inside the TimerTask, this is the task, so the lock is taken on the state
                    // explicitly; an ApiError here stops retrying through StopRetryPlain.
                    synchronized(this@ReconnectingState) {
                        handleConnectionFailed(context, err, StopRetryReason.StopRetryPlain)
                    }
                }
            }
        }
        newTimer.schedule(reconnectTasks, finalDerivedDelay.toLong())
    }

    override fun onWebSocketOpened(context: StateContext, dnsState: DnsResolutionState) {
        super.onWebSocketOpened(context, dnsState)
        context.stateManager.onWebSocketOpened(dnsState)
    }

    @Synchronized
    override fun onLogiReceived(context: StateContext, command: LoginCommand) {
        super.onLogiReceived(context, command)
        // The state manager sees every login result before the branch below.
        context.stateManager.onLogiEvent(command)

        when (command) {
            is LoginCommand.LoginSuccessCommand -> {
                val logiState = LogiEventState(command)
                context.transitionTo(logiState)
                context.connect()
                // Pending handlers get the session user and no error only after the move to
                // LogiEventState and connect.
                StateTransitions.dispatchPending(pendingCommands, context, command.session.user, null)
            }

            is LoginCommand.LoginFailureCommand -> {
                val error = command.error
                val errorCode = error.code

                // Codes 400302, 400309 and auth errors do not count as an attempt; the socket is
                // dropped and the error reported without a transition, leaving onSessionRefreshed
                // to reset and retry or onSessionError to stop.
                when {
                    // other errors count as a failed reconnect attempt
                    errorCode != 400302 &&
                        errorCode != 400309 &&
                        !ErrorCodes.isAuthError(errorCode) -> handleConnectionFailed(context, error)

                    else -> {
                        context.stopStateTimer()
                        context.disconnectWebSocket()
                        context.reportSessionError(error)
                    }
                }
            }
        }
    }

    override fun onBusyReceived(context: StateContext, command: BusyCommand) {
        super.onBusyReceived(context, command)
        // retryAfter is turned into a result that is reported as a failure, and the next state
        // carries a RetryDelayState built from the same command.
        val code = command.toRetryResult(command.retryAfter)
        context.stateManager.onConnectionFailed(code)
        val handleFailure = RetryDelayState(command)
        context.transitionTo(InternalDisconnectedState(handleFailure, null))
    }

    override fun onEnterForeground(context: StateContext) {
        super.onEnterForeground(context)
    }

    override fun onWebSocketClosed(context: StateContext, code: Int) {
        super.onWebSocketClosed(context, code)
        // Any close in this state is unexpected and counts as one retryable attempt.
        val e = ConnectionClosedException("onWebSocketClosedUnexpectedly() called when in ReconnectingState.")
        handleConnectionFailed(context, e)
    }

    override fun onStateTimedOut(context: StateContext) {
        super.onStateTimedOut(context)
        // A timeout counts as an ordinary failed attempt, not a stopped retry.
        handleConnectionFailed(context, ApiError("WebSocket Connection failure [TIMEOUT]", 800190))
    }

    /**
     * Shows only the two constructor flags, not attempts or pending handlers.
     */
    override fun toString(): String =
        StringBuilder().apply {
            append(ReconnectingState::class.java.simpleName)
            append("(")
            append("signInRequired=$signInRequired,")
            append("retryDelayExpired=$retryDelayExpired")
            append(")")
        }.toString()

    /**
     * Passing either subtype stops retrying at once; only StopRetryWithReason carries a
     * CloseReason forward to LogoutState.
     */
    sealed class StopRetryReason {
        object StopRetryPlain : StopRetryReason()
        class StopRetryWithReason(val reason: CloseReason) : StopRetryReason()
    }
}
