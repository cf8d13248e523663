/*
 * Callable that logs and passes a session refresh error to onSessionError of the state current
 * when it runs.
 */
package connection

import exception.ApiError
import logging.Logger
import java.util.concurrent.Callable

class RefreshErrorTask(val connectionManager: ConnectionManager, val error: ApiError) :
    Callable<Unit> {
    override fun call() {
        Logger.info("csm onSessionRefreshError submitted")
        connectionManager.stateRef.get().onSessionError(connectionManager, error)
    }
}
