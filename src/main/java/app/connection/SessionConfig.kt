package app.connection

import android.content.Context
import android.os.Build
import app.core.ProductModule
import app.product.SdkIdentifier
import app.runtime.ObservableQueue
import app.session.AuthUser
import app.ui.listeners.IdGenerator
import app.listener.SessionListener
import chat.connection.CompressionType
import chat.connection.CommandGateway
import connection.MessageBuffer
import connection.RetryConfig
import sdkinfo.SdkQueryBuilder
import app.channel.listener.SessionHandler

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
    val counter: IdGenerator<SessionListener>,
) {
    val context: Context = context

    var sessionHandler: SessionHandler? = null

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
