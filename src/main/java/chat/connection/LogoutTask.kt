package chat.connection

import connection.CloseReason
import connection.ConnectionManager as ConnectionStateManager
import java.util.concurrent.Callable

/**
 * Logs the state manager out with the reason, on its event executor; [handler] runs once the
 * state machine has handled the disconnect. [attempt] is the number of the logout tried for the
 * same switch (0 for the first), kept for the logs.
 */
internal class LogoutTask(
    private val stateManager: ConnectionStateManager,
    private val reason: CloseReason,
    private val handler: () -> Unit,
    private val attempt: Int,
) : Callable<Unit> {
    override fun call() {
        logging.Logger.debug("LogoutTask(reason: $reason, attempt: $attempt)")
        stateManager.logout(reason, handler)
    }
}
