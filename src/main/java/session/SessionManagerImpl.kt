/*
 * Owns the current user's Session and SessionRefresher and reacts to dispatched commands.
 * LoginInfo tears down any previous session and refresher and builds new ones from stored keys.
 * AuthenticatedCommand feeds the server's key into the session, ExpiredCommand queues a refresh,
 * and LogoutCommand clears the session and wipes the key store. Session and refresher are replaced
 * under the instance lock, which clearSession also takes.
 */
package session

import app.callbacks.SessionCallback
import app.command.AuthenticatedCommand
import app.command.EmptyCommand
import app.command.LoginInfo
import app.command.LogoutCommand
import app.command.ReconnectingCommand
import app.command.StartConnectCommand
import app.command.StopCommand
import app.connection.SessionConfig
import app.connection.SessionManager
import command.Command
import app.dispatch.CommandHandler
import logging.Logger
import app.command.ServiceType
import app.command2.ExpiredCommand
import app.util.submitTask
import app.util.terminate
import app.util.terminateNow
import connection.CloseReason
import java.util.concurrent.Future

internal class SessionManagerImpl(private val context: SessionConfig) : SessionManager, CommandHandler {
  val sessionKeyStore = lazy {
    SessionKeyStore(context.context)
  }
  var session: Session? = null
  var sessionListener: SessionCallback? = null
  private var refresher: SessionRefresher? = null

  override val sessionKey get() = session?.sessionKeyInfo?.sessionKey

  /**
   * True only when a session exists and its key is non-empty.
   */
  override fun hasSession() = !sessionKey.isNullOrEmpty()

  override fun refreshSession(code: Int): Future<SessionRefreshResult>? {
    Logger.verbose("refreshSession: $code, session null: ${session == null}.")
    // Returns null when no refresher exists, that is before login or after clearSession. The
    // request time is stamped before the refresher's lock is taken.
    return refresher?.run {
      val requestTs = System.currentTimeMillis()
      synchronized(this@run) {
        Logger.debug("submitRefreshTask. code: $code, requestTs: $requestTs")
        queue.submitTask(RefreshTask(code, requestTs))
      }
    }
  }

  /**
   * Shared by login and logout. Afterwards refreshSession returns null until the next LoginInfo.
   */
  @Synchronized
  fun clearSession(interruptRefresher: Boolean) {
    Logger.debug("clearSession(interruptRefresher=$interruptRefresher)")
    session = null

    refresher?.run {
      Logger.debug("destroy session refresher($interruptRefresher)")
      session = null
      // interruptRefresher decides both whether running tasks are interrupted and whether
      // terminateNow or terminate is used.
      queue.cancelAll(interruptRefresher)
      if (interruptRefresher) {
        queue.terminateNow()
      } else {
        queue.terminate()
      }
    }
    refresher = null
  }

  fun hasChatService(): Boolean {
    // A missing session or service list counts as empty, giving false.
    return session?.sessionKeyInfo?.services.orEmpty().contains(ServiceType.Chat)
  }

  fun hasFeedOnly(): Boolean {
    // True only when Feed is the single service. An empty list, or Chat plus Feed, gives false.
    return session?.sessionKeyInfo?.services?.singleOrNull() == ServiceType.Feed
  }

  override fun onCommand(command: Command) {
    Logger.verbose("onCommand(command: $command)")
    when (command) {
      is AuthenticatedCommand -> {
        Logger.verbose("AuthenticationCommand ${command::class.java}")

        Logger.debug("_____ connected session=${session != null}")
        val sessionKey = command.sessionKey
        if (sessionKey != null) {
          val sessionKeyInfo = SessionKeyInfo(sessionKey, command.services)
          // Ignored when no session exists. setSessionKey may still refuse a lower-weighted
          // service list.
          session?.setSessionKey(sessionKeyInfo)
        }
      }
      is LoginInfo -> synchronized(this) {
        Logger.debug("createNewSession: ${command.userId}")
        // Clearing first interrupts any refresh still running for the previous user.
        clearSession(interruptRefresher = true)

        // Stored info is restored only if its seed matches this userId. Otherwise the store is
        // cleared.
        session = Session.SessionFactory.create(command.userId, sessionKeyStore.value)
        refresher = SessionRefresher(
          context,
          command.authToken,
          context.ready,
          session = this)
      }
      is LogoutCommand -> {
        val reason = command.reason
        Logger.debug(">> SessionManagerImpl::logoutSession($reason)")

        // A revoked token lets running refresh tasks finish uninterrupted, while every other
        // reason interrupts them.
        val interruptOnGoingRefreshJob = reason != CloseReason.SESSION_TOKEN_REVOKED
        clearSession(interruptRefresher = interruptOnGoingRefreshJob)
        // Wipes the seed and both key entries, so the next login starts with no stored info.
        sessionKeyStore.value.sharedPreferences.edit().clear().apply()
      }
      is EmptyCommand,
      is ReconnectingCommand, StartConnectCommand,
      is StopCommand -> {
        /* NO-OP */
      }
      is ExpiredCommand -> {
        // The returned Future is dropped, so this handler does not wait for the refresh.
        refreshSession(command.reason)
      }
    }
  }
}
