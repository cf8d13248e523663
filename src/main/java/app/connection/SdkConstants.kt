package app.connection

import android.content.Context

/**
 * The process-wide part of the auth/connection module: its version, the app-state tracker that
 * the application registers for activity callbacks ([core]), and the connection client of the
 * current init parameters.
 */
object SdkConstants {
    /** The version of the auth module, the same as the core segment of the user agent. */
    const val AUTH_SDK_VERSION_NAME = "1.0.11"

    @JvmStatic
    val core = ApplicationStateHandler()

    private val environment = NetworkEnvironment()

    private var client: ConnectionClient? = null
    private var clientParams: AuthInitParams? = null

    /** Turns app-state tracking on (the chat client's init) or off. */
    @JvmStatic
    fun initialize(context: Context, isAppInForeground: Boolean) {
        core.isAppInForeground = isAppInForeground
    }

    /**
     * The connection client for these parameters: the current one when they are equal to the
     * last ones and it has not been destroyed, else a new one.
     */
    @Synchronized
    internal fun updateAuthParams(params: AuthInitParams): ConnectionClient {
        val current = client
        if (current != null && clientParams == params && !current.session.isTerminated()) return current
        val newClient = ConnectionClient(
            params,
            core,
            environment,
            RequestQueueProvider.DEFAULT,
            ApiClientProvider.DEFAULT,
            WebSocketClientProvider.DEFAULT,
        )
        client = newClient
        clientParams = params
        return newClient
    }
}
