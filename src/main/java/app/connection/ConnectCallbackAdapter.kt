package app.connection

import app.connect.LogoutAction

/**
 * The clear-cache callback of a connect: runs the cache manager's logout (LogoutAction) when the
 * connection finds another user's data; nothing without an action.
 */
internal class ConnectCallbackAdapter(private val logoutAction: LogoutAction?) : () -> Unit {
    override fun invoke() {
        logoutAction?.invoke()
    }
}
