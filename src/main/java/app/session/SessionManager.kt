package app.session

import android.content.Context
import app.command.LogoutCommand
import app.connection.SessionConfig
import app.connection.SessionData
import app.dispatch.CommandHandler
import app.prefs.UserLifecyclePrefs
import com.google.gson.JsonParser
import logging.Logger
import member.User

/**
 * Keeps the current user of a connection client: every login makes its user the session's
 * current user (pendingLogin) and its app settings the session's, and stores the user in the
 * per-user preferences, so that the user can be restored when a later connect cannot reach the
 * server. A logout forgets the stored user.
 */
class SessionManager(
    val context: Context,
    val session: SessionConfig,
    private val commandForwarder: CommandHandler,
) : SessionController {

    /** The user stored by the last login, or null (none, or unreadable). */
    fun loadCachedUser(): AuthUser? {
        val json = UserLifecyclePrefs.getStringOrNull(KEY_CURRENT_USER) ?: return null
        return try {
            AuthUser(session, JsonParser.parseString(json).asJsonObject)
        } catch (e: Exception) {
            Logger.warn("loadCachedUser failed: $e")
            null
        }
    }

    override fun restoreUserFromCache(): Boolean {
        val user = loadCachedUser() ?: return false
        Logger.info("restoreUserFromCache: ${user.userId}")
        session.pendingLogin = user
        return true
    }

    override fun saveLogin(sessionData: SessionData) = save(sessionData)

    override fun save(session: SessionData) {
        this.session.pendingLogin = session.user
        this.session.sessionHandler = session.appInfo
        UserLifecyclePrefs.putString(KEY_CURRENT_USER, session.user.toJson().toString())
    }

    /** Commands of the connection that concern the current user. */
    fun handleCommand(command: Any) {
        Logger.debug("SessionManager.handleCommand: ${command::class.java.simpleName}")
        if (command is LogoutCommand) {
            UserLifecyclePrefs.remove(KEY_CURRENT_USER)
        }
    }

    companion object {
        private const val KEY_CURRENT_USER = "KEY_CURRENT_USER"

        /** The current user of the chat, or null before a connect. */
        fun getCurrentUser(): User? = app.chat.ChatManager.currentUser
    }
}
