/*
 * Wires one connection's parts together and routes events between them. Construction sets up the
 * session state and lazy factories for the API client, the WebSocket client and the
 * ConnectionManager, which needs both of those plus the stat collector and SessionManager. The
 * init block forces that chain once and subscribes to app-state and network broadcasts. Lifecycle
 * and network callbacks act on the request queue and, unless no login is pending and the queue is
 * closed, post a command. Incoming events, commands and frames pass through the stat collector
 * and/or SessionManager before commandQueue dispatches them, some of them with a silent flag.
 */
package app.connection

import app.command.AbstractCommand
import app.command.AuthenticatedByApiCommand
import app.command.AutoConnectCommand
import app.command.BasicLoginInfo
import app.command.ClearCacheCommand
import app.command.ConnectedEvent
import app.command.ConnectingCommand
import app.command.EmptyCommand
import app.command.Command as Frame
import app.command.LogoutCommand
import app.command.ServicesFromLogiEventAltCommand
import app.command.ServicesFromLogiEventCommand
import app.command.SetActiveCommand
import app.command.StartConnectCommand
import app.command.UserUpdatedCommand
import app.command2.LoginCommand
import app.command2.ReceiveUnreadCountCommand
import app.command2.UserEventCommand
import app.connect.LocalCachingCallback
import app.connect.LogoutAction
import app.events.EventDispatcher
import app.session.SessionManager
import app.stats2.LocalCacheStat
import app.stats2.StatManager
import app.ui.listeners.Broadcaster
import chat.connection.CommandGateway
import command.Command
import app.dispatch.CommandHandler
import connection.ConnectionListener
import logging.Logger

/**
 * The main client managing ConnectionManager.
 */
class ConnectionClient internal constructor(
    initParams: AuthInitParams,
    val applicationStateHandler: ApplicationStateHandler,
    val environment: NetworkEnvironment,
    requestQueueProvider: RequestQueueProvider,
    apiClientProvider: ApiClientProvider,
    webSocketClientProvider: WebSocketClientProvider
) : AppStateListener, NetworkStateListener, CommandHandler, ConnectionListener {

  /**
   * Every handler and route below ends here. The second dispatch argument, named silent at the
   * call sites, is true only for the types listed at each site.
   */
  val commandQueue: EventDispatcher = EventDispatcher()
  val session =
    SessionConfig(
      initParams.context.applicationContext,
      initParams.appId,
      environment,
      !applicationStateHandler.isAppInForeground ||
        applicationStateHandler.appState.get() == ApplicationState.FOREGROUND,
      initParams.mainSdkInfo,
      counter = Broadcaster(1)
    )

  /**
   * Each lazy wraps a factory function object, so nothing is built until first use. The
   * ConnectionManager factory reads apiClientLazy and webSocketClientLazy, so all three are
   * created together the first time getRequestQueue runs.
   */
  internal val apiClientLazy = lazy(ApiClientFactory(apiClientProvider, this, initParams))

  var stateFactory: () -> Unit = NoOpSupplier

  internal val webSocketClientLazy = lazy(WebSocketClientFactory(webSocketClientProvider, this))

  internal val requestQueueLazy = lazy(ConnectionManagerFactory(requestQueueProvider, this))
  /**
   * It gets CommandForwarder(this), so commands it forwards come back in through onCommand.
   */
  val subscriptionManager =
    SessionManager(
      context = initParams.context,
      session = session,
      commandForwarder = CommandForwarder(this),
    )

  private val statCollectorLazy = lazy(StatCollectorFactory(this))

  /**
   * This block runs after every property above is initialized. It must stay below
   * subscriptionManager and statCollectorLazy, because getRequestQueue builds the
   * ConnectionManager, which reads both.
   */
  init {
    applicationStateHandler.broadcaster.subscribe(this)

    // Fills SessionConfig's lateinit requestQueue, which creates the ConnectionManager here rather
    // than on the first event.
    session.requestQueue = getRequestQueue()

    getStatCollector().append(LocalCacheStat(true))

    environment.broadcaster.subscribe(this)

    environment.attach(initParams.context.applicationContext)
    environment.refresh(null)
  }

  /**
   * The four lifecycle handlers share one shape. Each acts on the request queue, then stops if
   * pendingLogin is null and the queue is not open, and otherwise posts a command, passing isOpen
   * where the command takes it.
   */
  override fun onEnterForeground() {
    Logger.debug("onEnterForeground")

    with(session) {
      inForeground = true

      getRequestQueue().start()

      if (isUnauthenticated() && !getRequestQueue().isOpen) {
        // The labeled return leaves onEnterForeground itself, because with is inline.
        return@onEnterForeground
      }

      commandQueue.dispatch(AutoConnectCommand(getRequestQueue().isOpen))
    }
  }

  override fun onNetworkDisconnected() {
    Logger.debug("onNetworkDisconnected")

    with(session) {
      getRequestQueue().stop()

      if (isUnauthenticated() && !getRequestQueue().isOpen) {
        return@onNetworkDisconnected
      }

      commandQueue.dispatch(ClearCacheCommand)
    }
  }

  override fun onNetworkConnected() {
    Logger.debug("onNetworkConnected")

    with(session) {
      getRequestQueue().clearQueue()

      if (isUnauthenticated() && !getRequestQueue().isOpen) {
        return@onNetworkConnected
      }

      commandQueue.dispatch(SetActiveCommand(getRequestQueue().isOpen))
    }
  }

  override fun onEnterBackground() {
    Logger.debug("onEnterBackground")

    with(session) {
      inForeground = false

      getRequestQueue().release()

      if (isUnauthenticated() && !getRequestQueue().isOpen) {
        return@onEnterBackground
      }

      commandQueue.dispatch(ConnectedEvent)
    }
  }

  /**
   * SessionManager and the stat collector see the event before dispatch, even when it goes out
   * silent. Logout, start-connect and connecting commands and the two service-event types are
   * flagged.
   */
  override fun dispatchEvent(command: AbstractCommand) {
    subscriptionManager.handleCommand(command)
    getStatCollector().onCommand(command)

    val silent =
      command is LogoutCommand ||
        command is StartConnectCommand ||
        command is ConnectingCommand ||
        command is ServicesFromLogiEventCommand ||
        command is ServicesFromLogiEventAltCommand

    commandQueue.dispatch(command, silent)
  }

  /**
   * Reached through CommandForwarder. Only three types get extra routing, and every command,
   * matched or not, is still dispatched, flagged only for UserUpdatedCommand.
   */
  override fun onCommand(command: Command) {
    when (command) {
      is UserEventCommand -> subscriptionManager.handleCommand(command)
      is ReceiveUnreadCountCommand -> subscriptionManager.handleCommand(command)
      is LoginCommand.LoginSuccessCommand -> getStatCollector().onCommand(command)
    }
    commandQueue.dispatch(command, command is UserUpdatedCommand)
  }

  /**
   * Synchronized on this client, so overlapping connect calls run one at a time.
   */
  @Synchronized
    fun connect(
    userId: String,
    accessToken: String?,
    apiHost: String?,
    wsHost: String?,
    connectId: String,
    logoutAction: LogoutAction?,
    localCachingCallback: LocalCachingCallback?,
    ) {
    Logger.info(">> connect() userId=$userId, apiHost=$apiHost, wsHost=$wsHost, csmUserId: ${getRequestQueue().getConnectId()}")

      // When getConnectId() is null the cached user is passed. When any connect id is set, null is
      // passed instead, and the manager gets no cached user.
      val user = if (getRequestQueue().getConnectId() == null) {
          subscriptionManager.loadCachedUser()
      } else {
          null
      }
      // logoutAction is wrapped in ConnectCallbackAdapter, and localCachingCallback is passed as
      // is.
      getRequestQueue().connect(
          userId,
          accessToken,
          apiHost,
          wsHost,
          user,
          connectId,
          ConnectCallbackAdapter(logoutAction),
          localCachingCallback)
  }

  internal fun getRequestQueue(): CommandGateway = requestQueueLazy.value
  /**
   * Returns the same instance as getRequestQueue, under a second name.
   */
  internal fun requestQueue(): CommandGateway = getRequestQueue()
  internal fun getStatCollector(): StatManager = statCollectorLazy.value

  /**
   * Counts the frame in stats, then dispatches it. Login-info, API-authenticated and empty frames
   * go out flagged. Unlike dispatchEvent, this path does not pass frames to SessionManager.
   */
  internal fun dispatchFrame(frame: Frame) {
    getStatCollector().onCommand(frame)
    val silent = frame is BasicLoginInfo || frame is AuthenticatedByApiCommand || frame is EmptyCommand
    commandQueue.dispatch(frame, silent)
  }
}
