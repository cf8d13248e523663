package app.websocket

import app.command2.SendCommand
import app.connection.SessionConfig
import app.result.LoopBound
import app.util.ThreadUtils
import app.util.urlEncode
import chat.connection.DnsResolutionState
import chat.connection.FallbackDnsResolver
import exception.ApiError
import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * The chat socket over OkHttp. Each sendRequest opens a new socket (closing the one before) and
 * returns its id; the listeners hear every event with the id of its socket, so they can drop
 * events of sockets that are no longer current. Incoming frames are cut into lines (command +
 * JSON) on one thread, in order.
 */
internal class WebSocketClientImpl(
    private val context: SessionConfig,
    private val dnsResolver: FallbackDnsResolver,
) : WebSocketConnection {

    private val listeners = CopyOnWriteArraySet<ConnectionListener>()
    private val ids = AtomicLong(1)
    private val httpClient: OkHttpClient by lazy { OkHttpClient.Builder().dns(dnsResolver).build() }

    /** Events and frames are handled here one at a time. */
    val executor: ExecutorService = ThreadUtils.newSingleThreadExecutor("wsc")

    /** Text received but not yet ended by a newline. */
    val incomingBuffer = StringBuilder()

    val frameDispatcher = FrameDispatcher { segment ->
        listeners.forEach { it.onMessage(segment.websocketId, segment.text) }
    }

    @Volatile
    var webSocket: WebSocket? = null
        private set

    val webSocketIds = ConcurrentHashMap<WebSocket, String>()

    /** True while no socket is open. */
    val disconnected = AtomicBoolean(true)

    @Volatile
    private var pinger: api.Pinger? = null

    /** The last socket asked for, so that connect() can open it again. */
    private var lastRequest: Pair<LoopBound<Pair<String, String?>, String>, String>? = null

    override fun addListener(listener: ConnectionListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: ConnectionListener) {
        listeners.remove(listener)
    }

    /**
     * Opens a socket on host: with the user id and access token (Left), or with a session key
     * (Right). Returns the id of the new socket.
     */
    @Synchronized
    @Throws(ApiError::class)
    override fun sendRequest(pair: LoopBound<Pair<String, String?>, String>, command: String): String? {
        lastRequest = pair to command
        closeCurrent()
        val url = buildUrl(pair, command)
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            throw ApiError("Invalid WebSocket host: $command", 800110, e)
        }
        val id = "ws-${ids.getAndIncrement()}"
        executor.execute { incomingBuffer.setLength(0) }
        Logger.debug("WebSocket connect [$id]: $command")
        val socket = httpClient.newWebSocket(request, SocketCallback(id))
        webSocketIds[socket] = id
        webSocket = socket
        return id
    }

    /** Opens the last requested socket again. */
    override fun connect() {
        val (pair, host) = lastRequest ?: return
        sendRequest(pair, host)
    }

    /** Closes the current socket; the listeners hear it as a close the user asked for. */
    @Synchronized
    override fun disconnect() {
        closeCurrent()
    }

    @Synchronized
    override fun startPinger(config: app.connection.SessionData.ConnectionConfig) {
        pinger?.stop()
        pinger = api.Pinger(context, config.pingInterval, config.pongTimeout, ConnectionEventRef(this), PongTimeoutHandler(this))
            .also { it.start() }
    }

    @Synchronized
    override fun stopPinger() {
        pinger?.stop()
        pinger = null
    }

    override fun release() {
        disconnect()
        executor.shutdown()
    }

    @Throws(ApiError::class)
    override fun send(command: SendCommand) {
        val socket = webSocket
        if (socket == null || disconnected.get()) {
            throw ApiError("WebSocket is not connected.", 800200)
        }
        val line = command.commandType.name + command.toJson() + "\n"
        if (!socket.send(line)) {
            throw ApiError("WebSocket send failed.", 800210)
        }
    }

    private fun closeCurrent() {
        val socket = webSocket ?: return
        webSocket = null
        val id = webSocketIds.remove(socket)
        val wasConnected = !disconnected.getAndSet(true)
        socket.close(1000, null)
        if (id != null) {
            executor.execute { listeners.forEach { it.onReconnect(id, false, null, 1000) } }
        }
        Logger.debug("WebSocket closed by client [$id], connected: $wasConnected")
    }

    private fun buildUrl(pair: LoopBound<Pair<String, String?>, String>, host: String): String {
        val (userId, accessToken, key) = when (pair) {
            is LoopBound.Left -> Triple(pair.value.first, pair.value.second, null)
            is LoopBound.Right -> Triple(null, null, pair.value)
            is LoopBound.Value -> Triple(null, null, null)
        }
        val params = ConnectRequestUrlParams(context, userId)
        val query = listOf(
            "p" to "Android",
            "pv" to params.osVersion,
            "sv" to params.sdkVersion,
            "ai" to params.appId,
            "SB-User-Agent" to params.extensionUserAgent,
            "include_extra_data" to params.additionalData,
            "user_id" to params.userId,
            "access_token" to urlEncode(accessToken),
            "key" to urlEncode(key),
            "active" to params.active.toString(),
            "expiring_session" to params.expiringSession?.toString(),
            "use_local_cache" to params.useLocalCache?.toString(),
            "SB-SDK-User-Agent" to params.sbSdkUserAgent,
            "config_ts" to params.configTs.toString(),
        ).filter { it.second != null }.joinToString("&") { "${it.first}=${it.second}" }
        return host.trimEnd('/') + "/?" + query
    }

    /** The socket with this id failed: it is dropped and the listeners hear the error. */
    fun fail(websocketId: String, wasConnected: Boolean, error: ApiError, closeCode: Int?) {
        synchronized(this) {
            val socket = webSocket
            if (socket != null && webSocketIds[socket] == websocketId) {
                webSocket = null
                webSocketIds.remove(socket)
                disconnected.set(true)
                socket.cancel()
            }
        }
        Logger.warn("WebSocket [$websocketId] failed (connected: $wasConnected, code: $closeCode): $error")
        listeners.forEach { it.onResult(websocketId, true, dnsResolver.lastResolution, error) }
    }

    private inner class SocketCallback(private val id: String) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            disconnected.set(false)
            executor.execute { listeners.forEach { it.onAck(id, dnsResolver.lastResolution) } }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            pinger?.stopPongTimer()
            executor.execute(InboundFrameTask(LoopBound.Text<String, ByteString>(text), id, this@WebSocketClientImpl))
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            pinger?.stopPongTimer()
            executor.execute(InboundFrameTask(LoopBound.Binary<String, ByteString>(bytes), id, this@WebSocketClientImpl))
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // A socket the client closed itself was already reported by closeCurrent.
            if (webSocketIds.remove(webSocket) == null) return
            if (this@WebSocketClientImpl.webSocket === webSocket) {
                this@WebSocketClientImpl.webSocket = null
                disconnected.set(true)
            }
            executor.execute { listeners.forEach { it.onReconnect(id, true, null, code) } }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (!webSocketIds.containsKey(webSocket)) return
            val wasConnected = !disconnected.get()
            executor.execute { fail(id, wasConnected, ApiError(t.message, 800120, t), response?.code) }
        }
    }
}
