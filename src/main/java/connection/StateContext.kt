package connection

import app.connection.state.ConnectionState
import app.runtime.ConnectionStateManager
import app.session.AuthUser
import exception.ApiError

/**
 * What a ConnectionState may ask of the machine that holds it (ConnectionManager). The states call
 * it under these names; the members the states do not name keep ConnectionManager's names.
 */
interface StateContext {
    /** The connection stats of this machine. */
    val stateManager: ConnectionStateManager

    /** Moves to targetState; false when the current state has the same name. */
    fun transitionTo(targetState: ConnectionState): Boolean

    /** Runs action later, in order, on the handler thread. */
    fun enqueueAction(action: () -> Unit)

    /** The user known to the session, or null. */
    fun cachedUser(): AuthUser?

    fun hasUserCache(): Boolean

    /** Restores the user from the local cache; true when a user was restored. */
    fun loadUserFromCache(): Boolean

    fun hasSessionKey(): Boolean

    /** Sends what was queued while there was no connection. */
    fun processPending()

    /** Tells the session listeners that a reconnect has started. */
    fun scheduleReconnect()

    /** Tells the session listeners that the reconnect was dropped. */
    fun resetConnection()

    /** Tells the session listeners that the reconnect succeeded. */
    fun connect()

    /** Cancels the pending (background disconnect) timer. */
    fun terminate()

    fun isForeground(): Boolean

    fun currentParams(): ConnectionParams

    /** The backoff of the reconnect attempts. */
    fun retryConfig(): RetryConfig

    fun isAutoReconnectEnabled(): Boolean

    fun startStateTimer(delay: Long)

    fun stopStateTimer()

    fun disconnectWebSocket()

    fun reportSessionError(e: ApiError)

    /** Tells the session listeners that the reconnect failed. */
    fun notifyError()

    @Throws(ApiError::class)
    fun tryReconnect(delayed: Boolean)

    fun tryDisconnect()
}
