/*
 * Runs the connection while a login attempt is in flight. onCreate starts the socket and a state
 * timer. Each socket, login, busy, timeout or lifecycle event then answers the waiting connect
 * callbacks through StateTransitions.dispatchPending and moves to another state. Callbacks collect
 * in handlers, starting with the constructor's one and growing with each connect call.
 * shouldReconnect is raised by network, foreground and reconnect events only when
 * allowReconnecting is true, and later decides whether a retry state is built, the connection is
 * reset, or connect is called again after login. Most failures go through logoutOrFetchUser, which
 * may fall back to a cached user.
 */
package app.connection.state

import exception.ApiError
import app.error.ConnectionClosedException
import app.error.ConnectionException
import app.error.DisconnectException
import logging.Logger
import logging.LogTag
import app.util.ValueSource
import app.error.codes.ErrorCodes
import app.command2.BusyCommand
import app.command2.LoginCommand
import app.command2.LoginCommand.LoginFailureCommand
import app.command2.LoginCommand.LoginSuccessCommand
import app.session.AuthUser
import connection.CloseReason
import connection.ConnectionManager
import connection.StateContext
import connection.StateTransitions
import chat.connection.DnsResolutionState

internal class ConnectingState(
    callback: (AuthUser?, ApiError?) -> Unit,
    private val allowReconnecting: Boolean,
) : ConnectionState {

    override val stateName = ConnectingState::class.java.simpleName

    /**
     * Starts false and is set only when allowReconnecting is true and a network, foreground or
     * reconnect event arrives. Nothing in this class clears it.
     */
    private var shouldReconnect: Boolean = false

    /**
     * The whole list is handed to each dispatchPending call below, so every waiting caller is
     * answered in one step.
     */
    private val handlers = mutableListOf(callback)

    override fun connect(
        stateContext: StateContext,
        callback: (user: AuthUser?, exception: ApiError?) -> Unit
    ) {
        super.connect(stateContext, callback)

        // A connect during the attempt adds its callback to the list that is answered when this
        // attempt ends.
        handlers.add(callback)
    }

    /**
     * Shared failure path. The cache is tried only for a non-retryable error when a user cache
     * exists, so a retryable error never uses it. Example: a non-retryable error with the cache
     * loaded, reason LOGI_EXCEPTION and stayDisconnected false gives InternalDisconnectedState
     * with ReconnectingState(signInRequired = true). Without a cached user, a retryable error
     * leads to LogoutState. Otherwise a session key keeps the disconnected routes, and no session
     * key leads to LogoutState.
     */
    fun logoutOrFetchUser(
        stateContext: StateContext,
        logoutReason: CloseReason,
        exception: ApiError,
        stayDisconnected: Boolean,
    ) {
        Logger.debug("logoutOrGetUserFromCache. logoutReason: $logoutReason, exception: $exception, stayDisconnected: $stayDisconnected")

        // The failure reaches the state manager before any branch, whether or not a cached user is
        // found.
        stateContext.stateManager.onConnectionFailed(reason = exception)

        val errorCode = exception.code
        val isRetryableError = ErrorCodes.isRetryableError(errorCode = exception.code)

        val hasUserCache = stateContext.hasUserCache()
        val cachedUserFetched = when (hasUserCache && isRetryableError.not()) {
            true -> stateContext.loadUserFromCache()
            else -> false
        }

        when (cachedUserFetched) {
            // With a cached user, handlers receive it together with the error, and pending work
            // runs before the transition. The retry state here ignores shouldReconnect and depends
            // only on stayDisconnected.
            true -> {
                StateTransitions.dispatchPending(
                    handlers = handlers,
                    stateContext = stateContext,
                    user = stateContext.cachedUser(),
                    exception = exception
                )

                stateContext.processPending()

                Logger.debug("logoutOrGetUserFromCache. fetched user from cache")

                val nextState = when (logoutReason) {
                    // An external disconnect goes to IdleState with no retry.
                    CloseReason.EXTERNAL_DISCONNECT -> IdleState()
                    else -> {
                        val retryState = when {
                            stayDisconnected -> null
                            else -> {
                                ReconnectingState(
                                    signInRequired = true,
                                    retryDelayExpired = false
                                )
                            }
                        }
                        InternalDisconnectedState(
                            retryState = retryState,
                            null
                        )
                    }
                }
                stateContext.transitionTo(nextState)
            }

            // Without a cached user, the transition happens first and the handlers are failed
            // afterwards with a null user.
            false -> {
                Logger.debug("logoutOrGetUserFromCache. errorCode: $errorCode, hasSessionKey: ${stateContext.hasSessionKey()}, shouldCallReconnectEvent: $shouldReconnect")

                val nextState = when {
                    isRetryableError -> {
                        LogoutState(
                            closeReason = logoutReason
                        )
                    }

                    // A session key gives the same routes as the cached branch, except that a
                    // retry is built only when shouldReconnect is also true. For example,
                    // stayDisconnected false with shouldReconnect false gives
                    // InternalDisconnectedState with no retry state.
                    stateContext.hasSessionKey() -> {

                        when (logoutReason) {
                            CloseReason.EXTERNAL_DISCONNECT -> IdleState()
                            else -> {
                                val retryState = when {
                                    stayDisconnected || shouldReconnect.not() -> null
                                    else -> {
                                        ReconnectingState(
                                            signInRequired = true,
                                            retryDelayExpired = false
                                        )
                                    }
                                }
                                InternalDisconnectedState(
                                    retryState = retryState,
                                    null
                                )
                            }
                        }
                    }

                    else -> {
                        LogoutState(
                            closeReason = logoutReason
                        )
                    }
                }

                stateContext.transitionTo(
                    targetState = nextState
                )

                StateTransitions.dispatchPending(
                    handlers = handlers,
                    stateContext = stateContext,
                    user = null,
                    exception = exception
                )
            }
        }
    }

    /**
     * Always ends in LogoutState with CloseReason.NORMAL, and logoutReason is only logged.
     * Handlers are failed with DisconnectException after the transition. The caller's callback is
     * queued through enqueueAction rather than run inline.
     */
    override fun disconnect(
        stateContext: StateContext,
        logoutReason: CloseReason,
        callback: () -> Unit
    ) {
        Logger.info("[${ConnectingState::class.java.simpleName}] disconnect(reason: $logoutReason, handler: $callback)")

        stateContext.transitionTo(
            targetState = LogoutState(
                closeReason = CloseReason.NORMAL
            )
        )

        val exception = DisconnectException(
            reason = "disconnect() called when in ConnectingState."
        )

        StateTransitions.dispatchPending(
            handlers = handlers,
            stateContext = stateContext,
            user = null,
            exception = exception
        )

        // The connection is reset only when a reconnect was requested during this attempt.
        if (shouldReconnect) {
            stateContext.resetConnection()
        }

        stateContext.enqueueAction { callback() }
    }

    /**
     * The endpoint is stored with false and the socket is started. An ApiError thrown here goes
     * straight to the failure path, and the return means the state timer is never started for this
     * attempt.
     */
    override fun onCreate(connection: ConnectionManager) {
        super.onCreate(connection)

        try {
            val hostUrl = connection.connectionParams.endpoint
            connection.connectionStorage.store(hostUrl, false)
            connection.tryConnect()
        } catch (exception: ApiError) {
            logoutOrFetchUser(
                stateContext = connection,
                logoutReason = CloseReason.LOGI_EXCEPTION,
                exception = exception,
                stayDisconnected = false
            )

            return
        }

        // The timer started here is stopped in onDestroy.
        val timeoutMills = connection.getTimeoutMillis()
        val message = "connect timer start(delay: ${ValueSource.formatMilliseconds(timeoutMills)})"
        Logger.log(LogTag.CONNECTION, message)

        connection.startStateTimer(delay = timeoutMills)
    }

    override fun onSessionError(
        stateContext: StateContext,
        error: ApiError
    ) {
        super.onSessionError(stateContext, error)
    }

    override fun onSessionRefreshed(
        stateContext: StateContext
    ) {
        super.onSessionRefreshed(stateContext)
    }

    /**
     * Only sets shouldReconnect, and only when allowReconnecting is true. Unlike reconnect, no
     * reconnect is scheduled here.
     */
    override fun onNetworkConnected(
        stateContext: StateContext,
        foreground: Boolean
    ) {
        super.onNetworkConnected(stateContext, foreground)

        if (allowReconnecting) {
            shouldReconnect = true
        }
    }

    override fun onNetworkDisconnected(
        stateContext: StateContext
    ) {
        super.onNetworkDisconnected(stateContext)
    }

    /**
     * Sets shouldReconnect and schedules a reconnect through the context, both only when
     * allowReconnecting is true.
     */
    override fun reconnect(
        stateContext: StateContext
    ) {
        super.reconnect(stateContext)

        if (allowReconnecting) {
            shouldReconnect = true
            stateContext.scheduleReconnect()
        }
    }

    override fun onEnterForeground(
        stateContext: StateContext
    ) {
        super.onEnterForeground(stateContext)

        if (allowReconnecting) {
            shouldReconnect = true
        }
    }

    /**
     * Backgrounding passes stayDisconnected = true, so the failure path builds no
     * ReconnectingState in either branch.
     */
    override fun onEnterBackground(
        stateContext: StateContext
    ) {
        super.onEnterBackground(stateContext)

        val exception = DisconnectException(
            reason = "Moved to background when in ConnectingState.",
        )

        stateContext.stateManager.onEnterBackground()

        logoutOrFetchUser(
            stateContext = stateContext,
            logoutReason = CloseReason.NORMAL,
            exception = exception,
            stayDisconnected = true
        )
    }

    override fun onWebSocketOpened(
        stateContext: StateContext,
        result: DnsResolutionState
    ) {
        super.onWebSocketOpened(stateContext, result)

        stateContext.stateManager.onWebSocketOpened(state = result)
    }

    /**
     * The login event reaches the state manager first. On success, the state moves to
     * LogiEventState before the handlers get the session's user. Pending work then runs, and
     * connect is called again if a reconnect was requested meanwhile. A failure goes to the shared
     * failure path with the command's error.
     */
    override fun onLogiReceived(
        stateContext: StateContext,
        command: LoginCommand
    ) {
        super.onLogiReceived(
            stateContext = stateContext,
            command = command
        )

        // dispatch logiEvent into the StateManager
        stateContext.stateManager.onLogiEvent(logiEvent = command)

        when (command) {
            is LoginSuccessCommand -> {
                stateContext.transitionTo(
                    targetState = LogiEventState(
                        logiEventCommand = command
                    )
                )

                val currentUser = command.session.user
                StateTransitions.dispatchPending(
                    handlers = handlers,
                    stateContext = stateContext,
                    user = currentUser,
                    exception = null
                )

                stateContext.processPending()

                if (shouldReconnect) {
                    stateContext.connect()
                }
            }

            is LoginFailureCommand -> {
                logoutOrFetchUser(
                    stateContext = stateContext,
                    logoutReason = CloseReason.LOGI_EXCEPTION,
                    exception = command.error,
                    stayDisconnected = false
                )
            }
        }
    }

    /**
     * Does not use logoutOrFetchUser. The cache check only chooses whether handlers receive the
     * cached user or null, and the next state is always InternalDisconnectedState retrying through
     * RetryDelayState(command). processPending is not called on this path.
     */
    override fun onBusyReceived(
        stateContext: StateContext,
        command: BusyCommand
    ) {
        super.onBusyReceived(stateContext, command)

        // The result built from retryAfter supplies both the reason reported to the manager and
        // the code tested for retryability.
        val connectionException = command.toRetryResult(command.retryAfter)

        stateContext.stateManager.onConnectionFailed(reason = connectionException)

        val hasUserCache = stateContext.hasUserCache()
        val isRetryableError = ErrorCodes.isRetryableError(errorCode = connectionException.code)

        val cachedUserFetched = when (hasUserCache && isRetryableError.not()) {
            true -> stateContext.loadUserFromCache()
            else -> false
        }
        if (cachedUserFetched) {
            StateTransitions.dispatchPending(
                handlers = handlers,
                stateContext = stateContext,
                user = stateContext.cachedUser(),
                exception = connectionException
            )

            Logger.debug("change to BusyState. fetched user from cache")
        } else {
            StateTransitions.dispatchPending(
                handlers = handlers,
                stateContext = stateContext,
                user = null,
                exception = connectionException
            )
        }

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

        // The error passed on depends on the DNS outcome. FAILED_AFTER_FALLBACK_DNS yields
        // ConnectionException and any other result yields ConnectionClosedException, and both
        // carry the original exception's message.
        logoutOrFetchUser(
            stateContext = stateContext,
            logoutReason = CloseReason.WEB_SOCKET_NOT_CONNECTED,
            exception = when {
                result == DnsResolutionState.FAILED_AFTER_FALLBACK_DNS -> {
                    ConnectionException(reason = "onWebSocketFailedUnexpectedly() called when in ConnectingState by '${exception.message}'")
                }

                else -> {
                    ConnectionClosedException(reason = "onWebSocketFailedUnexpectedly() called when in ConnectingState by '${exception.message}'")
                }
            },
            stayDisconnected = false
        )
    }

    /**
     * A close during the attempt is handled like a failure with WEB_SOCKET_NOT_CONNECTED, so it
     * may still lead to a retry state.
     */
    override fun onWebSocketClosed(
        stateContext: StateContext,
        code: Int
    ) {
        super.onWebSocketClosed(stateContext, code)

        logoutOrFetchUser(
            stateContext = stateContext,
            logoutReason = CloseReason.WEB_SOCKET_NOT_CONNECTED,
            exception = ConnectionClosedException(reason = "onWebSocketClosedUnexpectedly() called when in ConnectingState."),
            stayDisconnected = false
        )
    }

    override fun onStateTimedOut(
        stateContext: StateContext
    ) {
        super.onStateTimedOut(stateContext)

        // This code is what ErrorCodes.isRetryableError checks inside logoutOrFetchUser, so it
        // decides between the cache route and the logout route.
        val exception = ApiError(
            message = "WebSocket Connection failure [TIMEOUT]",
            code = 800190
        )
        stateContext.stateManager.onConnectionFailed(exception)

        logoutOrFetchUser(
            stateContext = stateContext,
            logoutReason = CloseReason.LOGI_EXCEPTION,
            exception = exception,
            stayDisconnected = false
        )
    }

    override fun onStateDispatched(
        stateContext: ConnectionManager
    ) {
        super.onStateDispatched(stateContext)
    }

    override fun onDestroy(connection: ConnectionManager) {
        super.onDestroy(connection)

        connection.stopStateTimer()
    }

    /**
     * Reports the handler count rather than the handlers themselves.
     */
    override fun toString(): String {
        return "${ConnectingState::class.java.simpleName}(" +
                "handlerSize=${handlers.size}," +
                "allowReconnecting=$allowReconnecting" +
                ")"
    }
}
