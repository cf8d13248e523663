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
import app.error.ApiError
import app.event.ConnectionStateEventListener
import app.listener.SessionListener
import app.log.Logger
import app.runtime.ConnectionStateManager
import app.session.AuthUser
import app.session.SessionController
import app.util.RepeatingTimer
import app.util.RetryPolicy
import app.util.SocketRequest.ConnectRequest
import app.util.SocketRequest.SessionKeyRequest
import app.websocket.WebSocketConnection
import com.google.android.gms.internal.measurement.r8_2
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the current ConnectionState, which starts as InitializedState, and listens to wsClient
 * from construction onward.
 */
class ConnectionManager(
    val context: SessionConfig,
    val userId: String,
    val wsClient: WebSocketConnection,
    var connectionParams: ConnectionParams,
    val connectionStorage: ConnectionStateManager,
    val sessionInterface: SessionManager,
    val connectionStateEventListener: ConnectionStateEventListener,
    val userCacheDelegate: SessionController
) : StateContext {
    var stateTimer: RepeatingTimer? = null
    var pendingTimer: RepeatingTimer? = null
    var webSocketId: String? = null

    val stateRef = AtomicReference<ConnectionState>(InitializedState)

    /**
     * Each executor has a single thread, so its tasks run one at a time in submission order.
     */
    val eventExecutor = ExecutorFactory.newSingleThreadExecutor("csm-e")
    val heartbeatExecutor =
        ExecutorFactory.newSingleThreadExecutor(
            threadNamePrefix = "csm-he"
        )


    val socketListener = SocketListener(this)

    /**
     * Property initializers run in declaration order, so socketListener is already set when it is
     * registered here.
     */
    init {
        wsClient.addListener(socketListener)
    }


    @Synchronized
    fun connectAsync(
        connectId: String,
        onSuccess: ((AuthUser, ApiError) -> Unit)?
    ) {
        r8_2.g(eventExecutor, ConnectTask(this, connectId, onSuccess))
    }


    override fun stateManager(): ConnectionStateManager {
        return connectionStorage
    }

    override fun currentParams(): ConnectionParams {
        return connectionParams
    }

    override fun pendingLogin(): AuthUser? {
        return context.pendingLogin
    }

    override fun hasSession(): Boolean {
        return sessionInterface.hasSession()
    }

    override fun restoreUserFromCache(): Boolean {
        return userCacheDelegate.restoreUserFromCache()
    }

    override fun isAllowed(): Boolean {
        return true
    }

    override fun isAutoReconnectEnabled(): Boolean {
        return context.autoReconnect
    }

    override fun disconnectWebSocket() {
        wsClient.disconnect()
    }

    override fun messageBuffer(): MessageBuffer {
        return context.messageBuffer
    }


    override fun stopStateTimer() {
        Logger.verbose("[${stateRef.get().getStateName()}] stopStateTimer()")
        stateTimer?.cancel(true)
        // Clearing the field makes a repeated stop a no-op.
        stateTimer = null
    }


    override fun reportSessionError(e: ApiError) {
        sessionInterface.reportError(
            e.code
        )
    }

    override fun notifyOpen() {
        val broadcaster = context.counter
        // Snapshot the listeners under the lock, then notify them outside it
        val entries = synchronized(broadcaster.listeners) {
            broadcaster.listeners.values.toList()
        }
        // Callbacks run outside the lock, so a listener that adds or removes listeners does not
        // block on it.
        for (entry in entries) {
            entry.listener.onOpen()
        }
    }

    override fun notifyClose() {
        context.counter.broadcast(BroadcastOpened)
    }

    override fun notifyReset() {
        context.counter.broadcast(BroadcastClosed)
    }

    override fun notifyError() {
        context.counter.broadcast { onError(userId) }
    }

    override fun notifyTimeout(remainingMillis: Long) {
        context.counter.broadcast(
            BroadcastElapsed(remainingMillis)
        )
    }

    fun getTimeoutMillis(): Long {
        return RetryPolicy.nextDelay(40L)
    }

    override fun runOnHeartbeat(block: () -> Unit) {
        heartbeatExecutor.execute(block)
    }

    /**
     * States are compared by getStateName(), not identity. A same-named destination returns false
     * with no side effects. Order: the connected flag is set, the reference is swapped, then old
     * onDestroy2, new onCreate2, the event, and finally onStateDispatched2.
     */
    override fun changeState(destination: ConnectionState): Boolean {
        val previous = stateRef.get()
        Logger.debug("changeState(current: $previous, destination: $destination)")
        if (previous.getStateName() == destination.getStateName()) return false

        // connected is true only while the current state is LogiEventState.
        context.connected = destination is LogiEventState

        val old = stateRef.getAndSet(destination)
        old.onDestroy2(this)
        destination.onCreate2(this)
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
                val command = destination.command
                // A services event is sent only when arriving from Connecting or Reconnecting. Any
                // other previous state sends none.
                when (previous) {
                    is ConnectingState -> {
                        connectionStateEventListener.onEvent(ServicesFromLogiEventCommand(command))
                    }
                    is ReconnectingState -> {
                        connectionStateEventListener.onEvent(ServicesFromLogiEventAltCommand(command))
                    }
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
                connectionStateEventListener.onEvent(ReconnectingCommand(destination.lazyCallAllowed))
            }
            destination is LogoutState -> {
                connectionStateEventListener.onEvent(LogoutCommand(destination.reason))
            }
        }
        destination.onStateDispatched2(this)
        return true
    }

    /**
     * Cancels any running timer first, so at most one state timer exists. With delay 5000 it fires
     * at 5 s, 10 s and so on, never immediately.
     */
    fun startStateTimer(delay: Long) {
        Logger.verbose("[${stateRef.get().getStateName()}] startStateTimer(delay: ${aj.a_2.g(delay)})")
        stateTimer?.cancel(true)
        val timer = RepeatingTimer(
            name = "csm-sst",
            intervalMs = delay,
            initialDelayMs = delay,
            immediateStart = false,
            action = com.google.android.material.carousel.b_2(2, this)
        )
        stateTimer = timer
        timer.start()

    }


    @Throws(ApiError::class)
    fun tryConnect() {
        Logger.debug("tryConnect. wsClient: ${wsClient::class}")
        var pair = Pair(userId, connectionParams.authToken)


        // The returned id replaces webSocketId. SocketListener then drops callbacks carrying any
        // earlier id.
        webSocketId =
            wsClient.sendRequest(
                ConnectRequest(pair),
                connectionParams.endpoint
            )
        Logger.verbose("tryConnect. currentWebsSocketId: $webSocketId")
    }

    @Throws(ApiError::class)
    override fun tryReconnect(delayed: Boolean) {
        val sessionKey = sessionInterface.getSessionKey()
        val hasSession = !sessionKey.isNullOrEmpty()
        Logger.debug("tryReconnect, isDelayedConnection: $delayed. hasSessionKey: $hasSession.")
        // A null or empty key falls back to a full connect only when delayed; otherwise it throws
        // with code 800110.
        if (sessionKey.isNullOrEmpty()) {
            if (delayed) {
                tryConnect()
            } else {
                throw ApiError(
                    "Can't reconnect() without a session key. Try connect() first.",
                    errorCode = 800110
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
        wsClient.connect()
    }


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
