package chat.connection

import com.google.gson.JsonObject
import java.util.concurrent.Future

internal interface CommandGateway {
    fun getConnectId(): String

    val sessionInfo: SessionInfo?

    val isOpen: Boolean

    fun isSameUser(userId: String): Boolean

    fun start()

    fun stop()

    fun clearQueue()

    fun release()

    fun sendLazy(lazy: Boolean, command: SendCommand?, callback: ResultCallback<ReceiveCommand>?)

    fun sendRequest(request: Request?, key: String?): Future<ChannelResult<JsonObject>>

    fun sendWithCallback(request: Request?, callback: ResultCallback<ChannelResult<JsonObject>>?)

    fun connect(connectId: String?, userId: String?, accessToken: String?, apiHost: String?, cachedUser: AuthUser?, domain: String?, clearCallback: ClearCacheCallback, callback: LocalCachingCallback?)

    fun reconnect(userId: String?, accessToken: String?, apiHost: String?, cachedUser: AuthUser?, handler: AuthenticateHandler?)

    fun logout(reason: CloseReason?, onDone: (() -> Unit)?)

    fun setHandler(handler: EventHandler?)

    fun authenticateSession(request: SessionRequest?): ChannelResult<*>
}
