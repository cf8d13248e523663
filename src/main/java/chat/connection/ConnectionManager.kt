/*
 * Routes a chat client's work onto three executors: API requests run on a five-thread pool, lazy
 * command sends on one thread, and connect and authenticate tasks on a single-thread queue that
 * logout cancels first. Each connection is owned by a ConnectionStateManager that
 * createStateManager builds and connectionStateManager holds. Lifecycle calls such as start, stop,
 * release and reconnectIfDisconnected hand work to that manager's eventExecutor, and
 * getSessionInfo reads its state. Session events pass through onSessionEvent, which updates the
 * session manager and two BoolFlags before dispatching the command. sendApiRequest sends through
 * the lazily built SocketCommandHandler and, for some session errors, refreshes the session key
 * and retries.
 */
package chat.connection

import app.command.AuthenticatedByApiCommand
import app.command.BasicLoginInfo
import app.command.Command
import app.command.EmptyCommand
import app.command.LoginInfo
import app.command.LogoutCommand
import app.command2.ReceiveCommand
import app.command2.SendCommand
import app.connect.LocalCachingCallback
import app.callbacks.SessionCallback
import app.connection.ConnectionClient
import app.connection.ConnectionStatus
import app.connection.SessionConfig
import app.connection.SessionData
import app.connection.state.ConnectingState
import app.connection.state.IdleState
import app.connection.state.InitializedState
import app.connection.state.InternalDisconnectedState
import app.connection.state.LogiEventState
import app.connection.state.LogoutState
import app.connection.state.ReconnectingState
import app.connection.state.RetryDelayState
import app.error.codes.ErrorCodes
import app.prefs.LifecyclePrefs
import app.prefs.UserLifecyclePrefs
import app.prefs.PrefsStore
import app.runtime.ConnectionStateManager as StatReporter
import app.session.AuthUser
import app.session.SessionController
import session.SessionManagerImpl
import session.SessionRefreshError
import session.SessionRefreshResult
import session.SessionRefreshed
import session.SessionRevoked
import app.websocket.WebSocketConnection
import appconfig.AppConfigRequest
import session2.SessionRequest
import api.ApiClient
import api.ResultCallback
import api.SocketCommandHandler
import api.SyncMode
import com.google.gson.JsonObject
import connection.CloseReason
import connection.ConnectionParams
import connection.ConnectionManager as ConnectionStateManager
import app.emoji.config.EmojiCategoryConfig
import app.event.ConnectionStateEventListener as EventDispatcher
import exception.ApiError
import exception.MockNetworkException
import exception.SessionStateException
import commands.AuthCommandFactory
import commands.CommandFactory
import flags.BoolFlag
import logging.Logger
import request.ApiRequest
import request.BaseRequest
import app.stats2.StatManager
import app.result.ChannelResult
import app.util.NamedThreadFactory
import core.RefreshTask
import app.executor.TimeoutScheduler as ScheduledTimer
import com.google.android.gms.internal.measurement.ExecutorHelpers
import app.util.submitTask as runSafely
import app.util.submitTask as submitSafely
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * context, client, statCollectorManager and userCacheDelegate are passed on to every state manager
 * that createStateManager builds, and context, config and client go to the SocketCommandHandler.
 */
internal class ConnectionManager(
    val context: SessionConfig,
    val config: ApiClient,
    private val client: WebSocketConnection,
    private val statCollectorManager: StatManager,
    val eventHandler: ConnectionClient,
    private val userCacheDelegate: SessionController

) : CommandGateway {

    /**
     * Null until a connection is installed (ReconnectAction sets it) and again after handleLogout;
     * isOpen and getSessionInfo treat null as closed, and the lifecycle methods do nothing while
     * it is null.
     */
    var connectionStateManager: ConnectionStateManager? = null
    /**
     * Set to true when onSessionEvent sees an EmptyCommand, which handleAuthenticate sends after a
     * failed authentication; nothing here sets it back to false.
     */
    val reconnectFlag: BoolFlag = BoolFlag(context)
    /**
     * Starts set (see init); onSessionEvent clears it on a LoginInfo and sets it again on
     * AuthenticatedByApiCommand or EmptyCommand, so it is false between a login event and its
     * outcome.
     */
    private val connectionFlag: BoolFlag = BoolFlag(context)
    /**
     * Built on the first read of sessionStore, with the auth factory registered under its key;
     * setHandler later adds the chat factory under a second key.
     */
    private val lazyStore = lazy { SocketCommandHandler(context, config, client, linkedMapOf<String, CommandFactory>("auth_command_factory_id" to AuthCommandFactory(context)), CommandListenerAdapter(this)) }
    val sessionManager = SessionManagerImpl(context)
    /**
     * sendRequest, sendWithCallback and sendFallbackCommand share these five threads, so at most
     * five API requests run at once and the rest wait in the queue.
     */
    private val apiTaskExecutor = Executors.newFixedThreadPool(5, NamedThreadFactory("rq-at"))
    /**
     * One thread, so sendLazy commands run one at a time in submission order.
     */
    private val wsExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory("rq-wt"))
    /**
     * connect and reconnect queue their tasks here one after another; logout calls cancelAll(true)
     * on it before disconnecting.
     */
    private val sendCommandExecutor =  RefreshTask(Executors.newSingleThreadExecutor(NamedThreadFactory("scm-ce")))
    /**
     * onSessionEvent sets it to true after an authentication succeeds or fails; nothing in this
     * class sets it to false.
     */
    var isReady: Boolean = true
    /**
     * Written from caller threads and read from others. The element type is nullable, so
     * isPending(null) is a valid call.
     */
    val requestIds = CopyOnWriteArraySet<String?>()
    /**
     * Receives the LogoutCommand events from handleAuthenticate and deAuthenticateBlocking, and is
     * handed to every state manager that createStateManager builds.
     */
    private val eventDispatcher = EventDispatcher(this)

    init {
        connectionFlag.set(true)
        // sessionManager already exists here because Kotlin runs property initializers and init
        // blocks in declaration order.
        sessionManager.sessionListener = SessionCallback(this)
    }

    /**
     * Answers a failed command with its fallback API request when the command supplies one and the
     * error code is in ErrorCodes.KNOWN_CODES; otherwise the callback, if any, gets a ChannelError
     * and nothing is queued.
     */
    fun sendFallbackCommand(error: ApiError, command: SendCommand, callback: ResultCallback<ReceiveCommand>?) {
        Logger.debug("sendFallback. command: [${command.commandType}], fallback: ${command.createResponse()}, cause: $error")

        val fallback = command.createResponse()
        if (fallback == null || !ErrorCodes.KNOWN_CODES.contains(error.code)) {
            callback?.onResult(ChannelResult.ChannelError(error, false))
            return
        }

        val requestId = command.requestId
        // The id is recorded before the task is submitted, so isPending sees it while the
        // fallback runs.
        requestIds.add(requestId)
        Logger.debug("add requestId: $requestId")

        val task = FallbackApiTask(fallback, callback, error, this@ConnectionManager, command)
        apiTaskExecutor.submitSafely(task)
    }

    /**
     * Acts only when a state manager exists: it drops any background timer that release scheduled,
     * then runs start on the manager's event executor.
     */
    override fun start() {
        if (!context.isTerminated() || connectionStateManager != null) {
            connectionStateManager?.let { stateManager ->
                stateManager.pendingTimer?.cancel(true)
                stateManager.pendingTimer = null
                ExecutorHelpers.executeIfEnabled(stateManager.eventExecutor) { stateManager.start() }
            }
        }
    }

    /**
     * Runs stop on the state manager's event executor; does nothing when there is no state
     * manager.
     */
    override fun stop() {
        if (!context.isTerminated() || connectionStateManager != null) {
            connectionStateManager?.let { stateManager ->
                ExecutorHelpers.executeIfEnabled(stateManager.eventExecutor) { stateManager.stop() }
            }
        }
    }

    /**
     * Runs clearQueue on the state manager's event executor; does nothing when there is no state
     * manager.
     */
    override fun clearQueue() {
        if (!context.isTerminated() || connectionStateManager != null) {
            connectionStateManager?.let { stateManager ->
                ExecutorHelpers.executeIfEnabled(stateManager.eventExecutor) { stateManager.clearQueue() }
            }
        }
    }

    override fun release() {
        if (!context.isTerminated() || connectionStateManager != null) {
            connectionStateManager?.let { stateManager ->
                // Waits the configured background delay (less 500 ms) before acting, if any is left.
                val delay = stateManager.context.backgroundDisconnectionDelay - 500L
                // Example: a configured delay of 3000 ms gives a 2500 ms timer, while a delay of
                // 500 ms or less gives zero or less and falls through to run onBackgroundTimeout
                // at once.
                if (delay > 0L) {
                    val max: Long = maxOf(delay, 0L)
                    val timer = ScheduledTimer("csm-bcd", max, max, false) { stateManager.onBackgroundTimeout() }
                    // Stored so that a later start can cancel it before it fires.
                    stateManager.pendingTimer = timer
                    timer.start()
                    // Returns so that the immediate path below is not taken as well.
                    return
                }
                ExecutorHelpers.executeIfEnabled(stateManager.eventExecutor) { stateManager.onBackgroundTimeout() }
            }
        }
    }

    /**
     * The returned Future holds the sendApiRequest result; ApiError failures come back as
     * ChannelError values, and any other exception thrown inside surfaces from Future.get as an
     * ExecutionException.
     */
    override fun sendRequest(request: BaseRequest, requestId: String?): Future<ChannelResult<JsonObject>> {
        Logger.debug("send(request: $request). requestId: $requestId")
        // Only starts a socket reconnect on the event executor and does not wait for it; the
        // request is submitted either way.
        reconnectIfDisconnected()

        // Ids are recorded so that isPending can report them; a null id is not recorded here.
        if (requestId != null) {
            requestIds.add(requestId)
            Logger.debug("add requestId: $requestId")
        }

        return apiTaskExecutor.submit(Callable { sendApiRequest(request) })
    }

    /**
     * Like sendRequest, but without a request id, and the result reaches the callback through
     * SendRequestTask instead of a Future.
     */
    override fun sendWithCallback(request: BaseRequest, callback: ResultCallback<JsonObject>?) {
        Logger.debug("Request: ${request.url} (request: $request). requestId: null")
        reconnectIfDisconnected()
        val task = SendRequestTask(this, request, callback)
        apiTaskExecutor.submitSafely(task)
    }

    override fun connect(
        userId: String,
        accessToken: String?,
        apiHost: String?,
        domain: String?,
        user: AuthUser?,
        connectId: String,
        clearCallback: ClearCacheCallback?,
        callback: LocalCachingCallback?
    ) {
        val task = ConnectTask(
            this@ConnectionManager,
            apiHost,
            connectId,
            userId,
            user,
            clearCallback,
            accessToken,
            domain,
            callback
        )

        // Shares the single-thread queue with reconnect, so overlapping calls run in order, and
        // logout's cancelAll(true) reaches tasks still queued.
        sendCommandExecutor.runSafely(task)
    }

    override fun setHandler(handler: CommandFactory) {
        // Reading sessionStore builds the handler if needed; a later call replaces the earlier
        // chat factory under the same key.
        this@ConnectionManager.sessionStore.handlers.put("chat_command_factory_id", handler)
    }

    /**
     * True whenever a state manager exists, even while its socket is connecting or dropped;
     * getSessionInfo gives the finer status.
     */
    override val isOpen: Boolean
        get() = connectionStateManager != null

    /**
     * Cancels queued connect work first. With a state manager, it submits that manager's logout to
     * the event executor and blocks on future.get until the task ends, returning without waiting
     * if submitSafely gives null. Without one, it runs deAuthenticateBlocking and invokes the
     * callback directly.
     */
    override fun logout(reason: CloseReason, callback: () -> Unit) {
        sendCommandExecutor.cancelAll(true)
        val stateManager = this.connectionStateManager
        Logger.debug("Disconnect - connectionStateManager exists:${stateManager != null}")
        if (stateManager != null) {
            val onDisconnected: () -> Unit = { callback() }
            val future = stateManager.eventExecutor.submitSafely { stateManager.logout(reason, onDisconnected) } ?: return
            future.get()
            return
        }
        deAuthenticateBlocking(reason)
        callback()
    }

    override fun authenticate2(request: SessionRequest): ChannelResult<JsonObject> {
        // Runs synchronously on the caller's thread, unlike sendRequest.
        return sendApiRequest(request)
    }

    override fun getConnectId(): String? {
        val stateManager = this.connectionStateManager
        if (stateManager != null) {
            // This is the user id that the current state manager was created for.
            return stateManager.userId
        }
        return null
    }


    override fun sendLazy(lazy: Boolean, command: SendCommand, callback: ResultCallback<ReceiveCommand>?) {
        Logger.debug("Send: ${command.commandType}${command.getSummary()} (lazy: $lazy)")
        val task = SendCommandTask(this, lazy, callback, command)
        // SendCommandTask receives the lazy flag and the callback; all such tasks share one
        // thread.
        wsExecutor.execute(task)
    }

    override fun isPending(requestId: String?): Boolean {
        // Checks the ids recorded by sendRequest and sendFallbackCommand.
        return requestIds.contains(requestId)
    }



    // Maps the state manager's current state to a connection status; no state manager counts as closed.
    override fun getSessionInfo(): ConnectionStatus {
        // The state is read once, so the mapping uses one snapshot even if the manager changes
        // state concurrently.
        val state = connectionStateManager?.stateRef?.get()

        // The when has no else branch yet is used as a value, so it must name every possible
        // state; a new state type will not compile until it is mapped here. Only LogiEventState
        // counts as OPEN.
        return when(state) {
            is LogiEventState -> ConnectionStatus.OPEN
            is ReconnectingState -> ConnectionStatus.CONNECTING
            is ConnectingState -> ConnectionStatus.CONNECTING
            is InitializedState -> ConnectionStatus.CLOSED
            is RetryDelayState -> ConnectionStatus.CLOSED
            is InternalDisconnectedState -> ConnectionStatus.CLOSED
            is IdleState -> ConnectionStatus.CLOSED
            is LogoutState -> ConnectionStatus.CLOSED
            null -> ConnectionStatus.CLOSED
        }
    }

    override fun reconnect(
        userId: String,
        accessToken: String?,
        apiHost: String?,
        user: AuthUser?,
        callback: (AuthUser?, ApiError?) -> Unit
    ) {
        Logger.info(">> authenticate() userId=$userId")
        Logger.debug("++ session services=${sessionManager.session?.let { it.sessionKeyInfo?.services ?: emptyList() }}")

        val task = AuthenticateTask(this@ConnectionManager, apiHost, user, userId, accessToken, callback)
        // Queues an AuthenticateTask on the same single-thread queue as connect, so it waits
        // behind any connect task already pending.
        sendCommandExecutor.runSafely(task)
    }

    /**
     * Fetches the app configuration synchronously on the caller's thread and turns success into
     * SessionData; an error result is thrown, so handleAuthenticate's catch blocks decide what
     * happens next.
     */
    fun fetchAppConfig(userId: String, accessToken: String?): SessionData {
        val appId: String = context.appId
        val extendedConfig: Boolean = context.isExtendedConfigEnabled

        val floatList: List<String> = listOf(
            "premium_feature_list",
            "file_upload_size_limit",
            "application_attributes",
            "emoji_hash",
            "notifications",
            "message_template",
            "ai_agent"
        )
        // The sections go out as one comma-joined value, e.g.
        // "premium_feature_list,file_upload_size_limit,...,ai_agent".
        val includes = floatList.joinToString(",")
        val savedTimestamp: Long? = LifecyclePrefs.getLongOrNull("KEY_CURRENT_APP_CONFIG_TS")
        // The last stored config timestamp is sent with the request; when none is stored, 0 is
        // sent.
        val appConfigTimestamp: Long = savedTimestamp ?: 0L

        val request: BaseRequest = AppConfigRequest(
            userId,
            appId,
            accessToken,
            extendedConfig,
            includes,
            appConfigTimestamp
        )

        val result = sendApiRequest(request)
        return when(result) {
            is ChannelResult.ChannelSuccess -> {
                SessionData(context, result.value.asJsonObject)
            }
            is ChannelResult.ChannelError -> {
                throw result.error
            }
        }
    }

    /**
     * Login sequence: a BasicLoginInfo event, a synchronous config fetch, then an
     * AuthenticatedByApiCommand built from the result. The callback is invoked once at the end
     * with a user/error pair.
     */
    fun handleAuthenticate(
        userId: String,
        accessToken: String?,
        callback: (AuthUser?, ApiError?) -> Unit
    ) {
        val dispatcher = eventDispatcher
        val result = try {
            onSessionEvent(BasicLoginInfo(userId, accessToken))

            val sessionData = fetchAppConfig(userId, accessToken)

            // Uses sessionKey when it is present and falls back to key otherwise.
            onSessionEvent(AuthenticatedByApiCommand(sessionData.sessionKey ?: sessionData.key, sessionData.keyInfo, sessionData))

            Pair<AuthUser?, ApiError?>(sessionData.user, null)
        } catch (apiError: ApiError) {
            var user: AuthUser? = null
            // EmptyCommand resets the flags. Then, with no session, a NORMAL logout is dispatched.
            // With a non-retryable code and a user restored from cache, that pendingLogin is
            // reported with the error. With a retryable code, a LOGI_EXCEPTION logout is
            // dispatched. A non-retryable code with nothing cached dispatches nothing and reports
            // no user.
            onSessionEvent(EmptyCommand())
            if (!sessionManager.hasSession()) {
                dispatcher.onEvent(LogoutCommand(CloseReason.NORMAL))
            } else if (!ErrorCodes.isRetryableError(apiError.code) && userCacheDelegate.restoreUserFromCache()) {
                user = context.pendingLogin
            } else if (ErrorCodes.isRetryableError(apiError.code)) {
                dispatcher.onEvent(LogoutCommand(CloseReason.LOGI_EXCEPTION))
            }

            Logger.info("++ report authenticate failed with current user, user=$user, e=$apiError")
            Pair<AuthUser?, ApiError?>(user, apiError)
        } catch (e: Throwable) {
            // Reached for non-ApiError failures only, because the ApiError clause above is tried
            // first and must stay above this one; the error is wrapped as ApiError(0, e), and a
            // logout is dispatched only when no session exists.
            Logger.info("++ report authenticate failed: $e")
            val apiError = ApiError(0, e)
            val emptyCommand = EmptyCommand()
            onSessionEvent(emptyCommand)
            if (!sessionManager.hasSession()) {
                dispatcher.onEvent(LogoutCommand(CloseReason.NORMAL))
            }
            Pair<AuthUser?, ApiError?>(null, apiError)
        }

        callback.invoke(result.first, result.second)
    }

    /**
     * Builds a new state manager but neither installs nor starts it; the caller stores it in
     * connectionStateManager.
     */
    fun createStateManager(
        userId: String,
        accessToken: String?,
        customUrl: String?
    ): ConnectionStateManager {
        val appId: String = context.appId
        val host: String = customUrl ?: "wss://ws-$appId.sendbird.com"

        val params = ConnectionParams(
            accessToken,
            host
        )

        // A fresh StatReporter is made for each manager over the shared StatManager.
        val statReporter: StatReporter = StatReporter(statCollectorManager)
        return ConnectionStateManager(
            context, userId, client, params, statReporter, sessionManager, eventDispatcher, userCacheDelegate
        )
    }

    fun deAuthenticateBlocking(reason: CloseReason) {
        val hasSessionKey: Boolean = sessionManager.hasSession()
        val savedSessionKey = sessionManager.sessionKeyStore.value.loadSessionKey()
        val hasSavedSessionKey = savedSessionKey != null
        Logger.info(">> deAuthenticateBlocking(), reason: $reason, hasSessionKey=$hasSessionKey hasSavedSessionKey=$hasSavedSessionKey, currentUser=${context.pendingLogin == null}")
        // A logout is dispatched only if there is something to clear: a loaded session, a stored
        // session key or a pending login; otherwise nothing happens.
        if (hasSessionKey || hasSavedSessionKey || context.pendingLogin != null) {
            val logoutCommand = LogoutCommand(reason)
            eventDispatcher.onEvent(logoutCommand)
        }
    }

    /**
     * Clears what the connection kept for the previous user (the per-user preferences) before
     * another user connects.
     */
    fun clearLocalData() {
        Logger.info("clearLocalData()")
        UserLifecyclePrefs.clearAll()
    }

    /**
     * Clears the user fields and tears down the state manager with the same steps ReconnectAction
     * uses: remove its listener, release the socket, shut down its executor. Then it drops the
     * manager and cancels the command handler's pending work.
     */
    fun handleLogout() {
        Logger.info("handleLogout()")
        context.userId = ""
        context.pendingLogin = null
        val stateManager = connectionStateManager
        if (stateManager != null) {
            Logger.debug("ConnectionStateManager destroy called")
            val webSocketClient = stateManager.wsClient
            webSocketClient.removeListener(stateManager.socketListener)
            webSocketClient.release()
            stateManager.eventExecutor.shutdown()
            connectionStateManager = null
        }
        // Runs even without a state manager; reading sessionStore builds the handler if it was
        // never used.
        sessionStore.cancelAll()
    }

    val sessionStore: SocketCommandHandler
        get() {
            return lazyStore.value
        }

    /**
     * The session manager sees each command before the flags change, and eventHandler receives it
     * last. A successful authentication also saves the login through userCacheDelegate.
     */
    fun onSessionEvent(command: Command) {
        sessionManager.onCommand(command)
        if (command is LoginInfo) {
            connectionFlag.set(false)
            // sendDummyRequest only queues its requests and returns, so this does not wait for
            // them.
            sendDummyRequest()
        } else if (command is AuthenticatedByApiCommand) {
            userCacheDelegate.saveLogin(command.loginInfo)
            connectionFlag.set(true)
            isReady = true
        } else if (command is EmptyCommand) {
            reconnectFlag.set(true)
            connectionFlag.set(true)
            isReady = true
        }
        eventHandler.dispatchFrame(command)
    }

    /**
     * Acts only when the session has chat service, a session exists and the app is in the
     * foreground, and only from InternalDisconnectedState. Example: in the background it returns
     * at once, so requests sent there do not restart the socket.
     */
    fun reconnectIfDisconnected() {
        val manager = sessionManager
        Logger.debug("++ reconnectIfDisconnected(), isAvailableWebSocket=${manager.hasChatService()}")
        if (!manager.hasChatService() || !manager.hasSession() || !context.inForeground) {
            return
        }
        connectionStateManager?.let { stateManager ->
            val stateRef = stateManager.stateRef
            Logger.debug("reconnectIfDisconnected() state: ${stateRef.get()}")
            if (stateRef.get() is InternalDisconnectedState) {
                ExecutorHelpers.executeIfEnabled(stateManager.eventExecutor) { stateManager.reconnect() }
            }
        }
    }

    /**
     * Synchronous on the caller's thread; ApiError failures are returned as ChannelError values
     * instead of being thrown.
     */
    fun sendApiRequest(request: BaseRequest): ChannelResult<JsonObject> {
        val isSessionKeyRequired = request.isSessionKeyRequired
        val manager = sessionManager
        Logger.info("sendApiRequest. isSessionKeyRequired: $isSessionKeyRequired, hasSessionKey: ${manager.hasSession()}")
        // An empty URL yields a MockNetworkException error and no network call is made.
        if (request.url.isEmpty()) {
            val mockError = MockNetworkException("Mock internet failure when sending a request. (${request.url})", null)
            Logger.warn(mockError.message)
            return ChannelResult.ChannelError(mockError, false)
        }

        if (request.isLazy) {
            connectionFlag.markPending(true)
        }

        // Refuses session-key requests when no session is loaded, unless the request carries its
        // own Session-Key header and a stored key exists. Example: no session, header set, stored
        // key null gives a refusal; no session, header set, stored key present lets the request
        // through.
        if (request.isSessionKeyRequired &&
            !manager.hasSession() &&
            (
                    request.customHeader["Session-Key"] == null ||
                            manager.sessionKeyStore.value.loadSessionKey() == null
                    )
        ) {
            val stateError = SessionStateException("Can't send a request (${request.url}) when the user is logged out.")
            Logger.warn(stateError.message)
            return ChannelResult.ChannelError(stateError, false)
        }

        try {
            // The session key is read at send time, so a retry after a refresh uses the new key.
            return ChannelResult.ChannelSuccess(sessionStore.sendRequest(request, manager.sessionKey))
        } catch (apiError: ApiError) {
            Logger.debug("api exception: $apiError")
            // Only requests that both allow refresh and need a session key can trigger a refresh;
            // all others return the original error.
            if (request.canRefreshSession() && request.isSessionKeyRequired) {
                val code = apiError.code
                if (code == 400302 || code == 400309 || ErrorCodes.isAuthError(code)) {
                    var refreshResult: SessionRefreshResult? = null
                    try {
                        // Blocks on the refresh future. A null future yields null and the original
                        // error is returned; an exception while waiting becomes a
                        // SessionRefreshError.
                        refreshResult = manager.refreshSession(code)?.get()
                    } catch (e: Exception) {
                        Logger.info("handleSessionRefresh().get() error: $e")
                        refreshResult = SessionRefreshError(ApiError(800502, e))
                    }
                    Logger.warn("Session key refreshed: $refreshResult")
                    return when (refreshResult) {
                        null -> {
                            ChannelResult.ChannelError(apiError, false)
                        }
                        is SessionRefreshed -> {
                            Logger.info("Session key has been changed. Request api again")
                            // Repeats the whole request, which reads the refreshed session key.
                            sendApiRequest(request)
                        }
                        is SessionRevoked -> {
                            ChannelResult.ChannelError(refreshResult.error, false)
                        }
                        is SessionRefreshError -> {
                            ChannelResult.ChannelError(refreshResult.error, false)
                        }
                    }
                } else {
                    return ChannelResult.ChannelError(apiError, false)
                }
            }
            return ChannelResult.ChannelError(apiError, false)
        }
    }

    /**
     * Queues two emoji-category requests, one per sync mode, and ignores their futures; each goes
     * through sendRequest, so each can also trigger reconnectIfDisconnected.
     */
    fun sendDummyRequest() {
        val useLocalCache = true
        Logger.info("sendDummyRequest() useLocalCache: $useLocalCache")
        sendRequest(EmojiCategoryConfig(SyncMode.DEFAULT), null)
        sendRequest(EmojiCategoryConfig(SyncMode.BACK_SYNC), null)
    }
}
