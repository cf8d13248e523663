/*
 * Declares what the connection offers its callers: the socket lifecycle (start, stop, release),
 * session setup and teardown (connect, reconnect, logout, authenticate2), and the sending of
 * commands and API requests.
 */
package chat.connection

import api.ResultCallback
import app.command2.ReceiveCommand
import app.command2.SendCommand
import app.connect.LocalCachingCallback
import app.connection.ConnectionStatus
import app.result.ChannelResult
import app.session.AuthUser
import com.google.gson.JsonObject
import connection.CloseReason
import exception.ApiError
import commands.CommandFactory
import request.BaseRequest
import session2.SessionRequest
import java.util.concurrent.Future

/**
 * The chat connection as the rest of the client sees it (chat.connection.ConnectionManager): the
 * socket session, the commands sent over it and the API requests sent beside it.
 */
interface CommandGateway {
    fun getConnectId(): String?

    fun getSessionInfo(): ConnectionStatus

    val isOpen: Boolean

    fun isPending(requestId: String?): Boolean

    fun start()

    fun stop()

    fun clearQueue()

    fun release()

    /**
     * Returns nothing; any result reaches callback, which may be null.
     */
    fun sendLazy(lazy: Boolean, command: SendCommand, callback: ResultCallback<ReceiveCommand>?)

    /**
     * Unlike sendWithCallback, this returns a Future that the caller can block on to get the JSON
     * result or the error.
     */
    fun sendRequest(request: BaseRequest, requestId: String?): Future<ChannelResult<JsonObject>>

    fun sendWithCallback(request: BaseRequest, callback: ResultCallback<JsonObject>?)

    /**
     * connect takes a connect id, a cached user and a hook for clearing cached data. reconnect
     * takes none of these and reports through a plain function instead.
     */
    fun connect(userId: String, accessToken: String?, apiHost: String?, domain: String?, user: AuthUser?, connectId: String, clearCallback: ClearCacheCallback?, callback: LocalCachingCallback?)

    fun reconnect(userId: String, accessToken: String?, apiHost: String?, user: AuthUser?, callback: (AuthUser?, ApiError?) -> Unit)

    fun logout(reason: CloseReason, callback: () -> Unit)

    fun setHandler(handler: CommandFactory)

    fun authenticate2(request: SessionRequest): ChannelResult<JsonObject>
}
