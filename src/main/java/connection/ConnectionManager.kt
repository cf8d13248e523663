/*
 * Runs a connection state machine for one user. The current ConnectionState sits in stateRef, and
 * entry points such as connectAsync, start, stop, reconnect and logout forward to it. Each passes
 * this manager as the StateContext that states call back into for timers, socket requests,
 * listener broadcasts and transitions. Socket callbacks, timer expiries and connectAsync are
 * posted to the single-thread eventExecutor and run in order there; the other entry points call
 * the state on the caller's thread. transitionTo swaps states, runs their lifecycle hooks and
 * reports a command to connectionStateEventListener.
 */
package connection

import app.command.ConnectCommand
import app.command.ConnectingCommand
import app.command.LogoutCommand
import app.command.ReconnectingCommand
import app.command.ServicesFromLogiEventAltCommand
import app.command.ServicesFromLogiEventCommand
import app.command.StartConnectCommand
import app.command.StopCommand
import app.connection.SessionConfig
import app.connection.SessionManager
import app.connection.state.ConnectionState
import app.connection.state.ConnectingState
import app.connection.state.InitializedState
import app.connection.state.InternalDisconnectedState
import app.connection.state.IdleState
import app.connection.state.LogiEventState
import app.connection.state.LogoutState
import app.connection.state.ReconnectingState
import app.connection.state.RetryDelayState
import exception.ApiError
import app.event.ConnectionStateEventListener
import app.listener.SessionListener
import logging.Logger
import app.runtime.ConnectionStateManager
import app.session.AuthUser
import app.session.SessionController
import app.executor.TimeoutScheduler as RepeatingTimer
import app.util.ThreadUtils as ExecutorFactory
import app.util.RetryPolicy
import app.result.LoopBound.Left as ConnectRequest
import app.result.LoopBound.Right as SessionKeyRequest
import app.websocket.WebSocketConnection
import app.util.ValueSource
import com.google.android.gms.internal.measurement.ExecutorHelpers
import java.util.concurrent.atomic.AtomicReference

class ConnectionManager internal constructor(
    val context: SessionConfig,
    val userId: String,
    internal val wsClient: WebSocketConnection,
    var connectionParams: ConnectionParams,
    val connectionStorage: ConnectionStateManager,
    internal val sessionInterface: SessionManager,
    val connectionStateEventListener: ConnectionStateEventListener,
    val userCacheDelegate: SessionController
) : StateContext {
    /**
     * Holds the repeating timer made by startStateTimer; it is cancelled and replaced on each
     * restart and cleared by stopStateTimer.
     */
    var stateTimer: RepeatingTimer? = null
    /**
     * Only cancelled and cleared, by terminate().
     */
    var pendingTimer: RepeatingTimer? = null
    /**
     * Id returned by the latest sendRequest. SocketListener drops every callback whose id differs,
     * so events from an older socket never reach the state.
     */
    var webSocketId: String? = null

    /**
     * Starts in InitializedState and is replaced through transitionTo, which compares states by
     * stateName.
     */
    val stateRef = AtomicReference<ConnectionState>(InitializedState)

    /**
     * Single thread, so connect calls, socket events and timer expiries posted here are handled
     * one at a time in submission order.
     */
    val eventExecutor = ExecutorFactory.newSingleThreadExecutor("csm-e")
    /**
     * Separate thread used by enqueueAction, so queued actions run apart from state event
     * handling.
     */
    val heartbeatExecutor =
        ExecutorFactory.newSingleThreadExecutor(
            name = "csm-he"
        )


    internal val socketListener = SocketListener(this)

    /**
     * Runs after the property initializers above, so socketListener already exists when it is
     * registered.
     */
    init {
        wsClient.addListener(socketListener)
    }


    /**
     * The lock covers only the submission. The connect itself runs later on eventExecutor against
     * whatever state is current then, and a null onSuccess means the result is dropped.
     */
    @Synchronized
    fun connectAsync(
        connectId: String,
        onSuccess: ((AuthUser?, ApiError?) -> Unit)?
    ) {
        ExecutorHelpers.executeIfEnabled(eventExecutor) { stateRef.get().connect(this) { user, e -> onSuccess?.invoke(user, e) } }
    }


    override val stateManager: ConnectionStateManager
        get() = connectionStorage

    override fun currentParams(): ConnectionParams {
        return connectionParams
    }

    override fun cachedUser(): AuthUser? {
        return context.pendingLogin
    }

    override fun hasSessionKey(): Boolean {
        return sessionInterface.hasSession()
    }

    override fun loadUserFromCache(): Boolean {
        return userCacheDelegate.restoreUserFromCache()
    }

    /**
     * Returns true whatever the cache holds.
     */
    override fun hasUserCache(): Boolean {
        return true
    }

    override fun isAutoReconnectEnabled(): Boolean {
        return context.autoReconnect
    }

    override fun disconnectWebSocket() {
        wsClient.disconnect()
    }

    fun messageBuffer(): MessageBuffer {
        return context.messageBuffer
    }


    override fun stopStateTimer() {
        Logger.verbose("[${stateRef.get().stateName}] stopStateTimer()")
        // With no timer set, the null-safe call makes this only log and clear the field.
        stateTimer?.cancel(true)
        stateTimer = null
    }


    /**
     * Only the error code is passed to the session manager; the message is not.
     */
    override fun reportSessionError(e: ApiError) {
        sessionInterface.refreshSession(
            e.code
        )
    }

    fun notifyOpen() {
        val broadcaster = context.counter
        // Snapshot the listeners under the lock, then notify them outside it
        val entries = synchronized(broadcaster.listeners) {
            broadcaster.listeners.values.toList()
        }
        for (entry in entries) {
            // Listeners added or removed while this loop runs do not affect this pass, because it
            // iterates the copied list.
            entry.listener.onOpen()
        }
    }

    fun notifyClose() {
        // BroadcastOpened calls onClose on each listener, and scheduleReconnect routes here.
        context.counter.broadcast(BroadcastOpened)
    }

    fun notifyReset() {
        // BroadcastClosed calls onReset on each listener, and resetConnection routes here.
        context.counter.broadcast(BroadcastClosed)
    }

    override fun notifyError() {
        context.counter.broadcast { onError(userId) }
    }

    fun notifyTimeout(remainingMillis: Long) {
        context.counter.broadcast(
            BroadcastElapsed(remainingMillis)
        )
    }

    fun getTimeoutMillis(): Long {
        return RetryPolicy.nextDelay(40L)
    }

    override fun enqueueAction(action: () -> Unit) {
        // Runs on heartbeatExecutor, so the action is not serialised with state handlers on
        // eventExecutor.
        heartbeatExecutor.execute(action)
    }

    override fun processPending() = context.messageBuffer.flush()

    override fun scheduleReconnect() = notifyClose()

    override fun resetConnection() = notifyReset()

    override fun connect() = notifyOpen()

    override fun terminate() {
        // Only pendingTimer is stopped here; stateTimer keeps running until stopStateTimer.
        pendingTimer?.cancel(true)
        pendingTimer = null
    }

    override fun isForeground(): Boolean = context.inForeground

    override fun retryConfig(): RetryConfig = context.retryConfig

    /**
     * States are compared by stateName, not identity. A same-named destination returns false
     * with no side effects. Order: the connected flag is set, the reference is swapped, then old
     * onDestroy, new onCreate, the event, and finally onStateDispatched.
     */
    override fun transitionTo(destination: ConnectionState): Boolean {
        val previous = stateRef.get()
        Logger.debug("changeState(current: $previous, destination: $destination)")
        if (previous.stateName == destination.stateName) return false

        // The flag is written before the swap, so onCreate and the listener already see it. It is
        // true only while the destination is a LogiEventState.
        context.connected = destination is LogiEventState

        // onDestroy goes to the value actually replaced, while the LogiEventState branch below
        // reads previous from the earlier get().
        val old = stateRef.getAndSet(destination)
        old.onDestroy(this)
        destination.onCreate(this)
        // The first matching type picks the command. A destination matching none of these, such as
        // InitializedState, emits no event but still gets its hooks.
        when {
            destination is ConnectingState -> {
                connectionStateEventListener.onEvent(
                    ConnectingCommand(
                        userId,
                        connectionParams.authToken
                    )
                )
            }
            destination is LogiEventState -> {
                val command = destination.logiEventCommand
                // The command depends on where the move came from. From ConnectingState it is
                // ServicesFromLogiEventCommand, from ReconnectingState it is the Alt variant, and
                // from any other state no command is sent.
                when (previous) {
                    is ConnectingState -> {
                        connectionStateEventListener.onEvent(ServicesFromLogiEventCommand(command))
                    }
                    is ReconnectingState -> {
                        connectionStateEventListener.onEvent(ServicesFromLogiEventAltCommand(command))
                    }
                    else -> {}
                }

            }
            destination is RetryDelayState -> {
                connectionStateEventListener.onEvent(ConnectCommand)
            }
            destination is InternalDisconnectedState -> {
                connectionStateEventListener.onEvent(StopCommand)
            }
            destination is IdleState -> {
                connectionStateEventListener.onEvent(StartConnectCommand)
            }
            destination is ReconnectingState -> {
                connectionStateEventListener.onEvent(ReconnectingCommand(destination.signInRequired))
            }
            destination is LogoutState -> {
                connectionStateEventListener.onEvent(LogoutCommand(destination.closeReason))
            }
        }
        // Runs last, after the listener has received the command for this transition.
        destination.onStateDispatched(this)
        return true
    }

    /**
     * The first firing comes after delay and then every delay, e.g. 5000 fires at 5 s, 10 s, 15 s
     * until stopped or restarted. Each firing calls onStateTimedOut on the state current at that
     * moment.
     */
    override fun startStateTimer(delay: Long) {
        Logger.verbose("[${stateRef.get().stateName}] startStateTimer(delay: ${ValueSource.formatMilliseconds(delay)})")
        // Cancelling first keeps at most one timer referenced from stateTimer.
        stateTimer?.cancel(true)
        val timer = RepeatingTimer(
            name = "csm-sst",
            initialDelay = delay,
            period = delay,
            repeat = true,
            callback = { ExecutorHelpers.executeIfEnabled(eventExecutor) { stateRef.get().onStateTimedOut(this) } }
        )
        stateTimer = timer
        timer.start()

    }


    /** The app came to the foreground. */
    fun start() = stateRef.get().onEnterForeground(this)

    /** The network went away. */
    fun stop() = stateRef.get().onNetworkDisconnected(this)

    /** The network came back. */
    fun clearQueue() = stateRef.get().onNetworkConnected(this, context.inForeground)

    /** The app has stayed in the background for the configured delay. */
    fun onBackgroundTimeout() = stateRef.get().onEnterBackground(this)

    /**
     * Like the foreground and network handlers above, this calls the current state directly on the
     * caller's thread, not through eventExecutor.
     */
    fun reconnect() = stateRef.get().reconnect(this)

    fun logout(reason: CloseReason, handler: () -> Unit) = stateRef.get().disconnect(this, reason, handler)

    @Throws(ApiError::class)
    fun tryConnect() {
        Logger.debug("tryConnect. wsClient: ${wsClient::class}")
        // The request carries the user id paired with the auth token from the current
        // connectionParams.
        var pair = Pair(userId, connectionParams.authToken)


        // Overwriting the id makes SocketListener ignore callbacks still arriving from any earlier
        // socket.
        webSocketId =
            wsClient.sendRequest(
                ConnectRequest(pair),
                connectionParams.endpoint
            )
        Logger.verbose("tryConnect. currentWebsSocketId: $webSocketId")
    }

    @Throws(ApiError::class)
    override fun tryReconnect(delayed: Boolean) {
        val sessionKey = sessionInterface.sessionKey
        val hasSession = !sessionKey.isNullOrEmpty()
        Logger.debug("tryReconnect, isDelayedConnection: $delayed. hasSessionKey: $hasSession.")
        // A null or empty key falls back to a full tryConnect when delayed is true. When delayed
        // is false it throws ApiError code 800110, so a non-delayed reconnect needs an existing
        // session key.
        if (sessionKey.isNullOrEmpty()) {
            if (delayed) {
                tryConnect()
            } else {
                throw ApiError(
                    "Can't reconnect() without a session key. Try connect() first.",
                    code = 800110
                )
            }
        } else {
            webSocketId =
                wsClient.sendRequest(
                    SessionKeyRequest(sessionKey),
                    connectionParams.endpoint
                )
        }
    }

    override fun tryDisconnect() {
        Logger.debug("tryDisconnect")
        // webSocketId is left as it is, so callbacks carrying that id still pass SocketListener's
        // filter.
        wsClient.disconnect()
    }


    /**
     * Captures the remaining time so every listener receives the same value in onTimeout.
     */
    private class BroadcastElapsed(private val remainingTime: Long) :
        Function1<SessionListener, Unit> {
        override fun invoke(listener: SessionListener) {
            listener.onTimeout(remainingTime)
        }
    }

    private object BroadcastClosed : Function1<SessionListener, Unit> {
        override fun invoke(p1: SessionListener) {
            p1.onReset()
        }
    }

    private object BroadcastOpened : Function1<SessionListener, Unit> {
        override fun invoke(p1: SessionListener) {
            p1.onClose()
        }
    }


}
