package app.connection

import android.content.Context
import android.os.Build
import app.core.ProductModule
import app.product.SdkIdentifier
import app.runtime.ObservableQueue
import app.session.AuthUser
import app.ui.listeners.Broadcaster
import app.listener.SessionListener
import chat.connection.CompressionType
import chat.connection.CommandGateway
import connection.MessageBuffer
import connection.RetryConfig
import sdkinfo.SdkQueryBuilder

/**
 * Connection state for one client, created by ConnectionClient, which sets requestQueue during its
 * own construction.
 */
class SessionConfig(
    context: Context,
    val appId: String,
    val environment: NetworkEnvironment,
    var inForeground: Boolean,
    mainSdkInfo: SdkIdentifier,
    val counter: Broadcaster<SessionListener>,
) {
    val context: Context = context

    /** The app settings of the last login (SessionManager.save); null before the first one. */
    var sessionHandler: SessionData.AppInfo? = null

    val osVersion: String = Build.VERSION.SDK_INT.toString()

    val sdkInfo = SdkQueryBuilder(mainSdkInfo)
    internal val userAgentParts: Lazy<Map<ProductModule, String>> = lazy {
        mutableMapOf<ProductModule, String>()
    }

    internal lateinit var requestQueue: CommandGateway

    var userId = ""

    /**
     * Long.MAX_VALUE means no deadline until one is assigned.
     */
    var deadline = Long.MAX_VALUE

    var messageBuffer = MessageBuffer()

    val compressionType = CompressionType.GZIP

    var connected = false

    var ready = false

    val autoReconnect = true

    var retryConfig = RetryConfig()

    var pendingLogin: AuthUser? = null

    val bufferQueue = ObservableQueue(5)

    /** How long (ms) the connection stays up after the app went to the background. */
    var backgroundDisconnectionDelay = 500L

    /** Open channels that were entered are entered again after a reconnect. */
    var autoEnterOpenChannels = true

    /** The login over the API asks for the extended app config as well. */
    var isExtendedConfigEnabled = false

    /** Set when the client is destroyed (ChatCacheManager.destroy). */
    @Volatile
    var terminated = false

    fun isTerminated(): Boolean = terminated

    /**
     * The core segment always comes first, then one "/" segment per entry in userAgentParts; an
     * empty map gives only the core segment.
     */
    fun buildUserAgent() = buildString {
        append("Android/${ProductModule.Core.getValue("1.0.11")}")
        userAgentParts.value.forEach { (module, version) ->
            append("/${module.getValue(version)}")
        }
    }

    /**
     * Only pendingLogin is checked; an empty userId does not count as unauthenticated.
     */
    fun isUnauthenticated(): Boolean {
        return pendingLogin == null
    }
}
