/*
 * Routes websocket traffic for a session. In onMessage, every registered parser tries each raw
 * frame. Parsed commands then pass through unread-count forwarding, logging and echo suppression,
 * and are either matched to a pending ack or delivered to sender. sendRequest registers the events
 * a request is expected to echo before sending it, and onMessage consumes those entries, so both
 * lock dedupSet.entries. Disconnects, reconnects and cancelAll reset the ack dispatcher and the
 * request sender's connections.
 */
package api

import app.command2.ErrorCommand
import app.command2.LoginCommand
import app.command2.ReceiveCommand
import app.connection.SessionConfig
import app.json.getStringOrNull
import app.websocket.ConnectionListener
import app.websocket.WebSocketConnection
import chat.connection.CommandListenerAdapter
import chat.connection.DnsResolutionState
import com.google.gson.JsonObject
import fold.DedupCache
import app.result.ChannelResult
import logging.LogLevel
import logging.LogTag
import logging.Logger
import commands.CommandFactory as CommandParser
import command.CommandType
import request.BaseRequest as SocketRequest
import exception.ApiError
import exception.RequestInterruptedException

internal class SocketCommandHandler(
  val context: SessionConfig, apiClient: ApiClient, val wsClient: WebSocketConnection,
  val handlers: LinkedHashMap<String, CommandParser>, private val sender: CommandListenerAdapter
) : ConnectionListener {

  private val requestSender = ApiRequestDeduplicator(apiClient, IntervalProvider(this))
  /**
   * Holds the echo keys added by sendRequest; onMessage removes each on first match, so only one
   * echo per key is dropped.
   */
  private val dedupSet = DedupCache<SocketEventDedupData>(3)

  /**
   * Created with context on first access.
   */
  val ackDispatcher: AckDispatcher by lazy { AckDispatcher(context) }

  init {
    // Registers this handler so the connection's message, result and reconnect callbacks reach it.
    wsClient.addListener(this)
  }

  /**
   * Handled the same as onReconnect: pending acks hear of the disconnect and the sender drops its
   * connections.
   */
  override fun onResult(msg: String, alertable: Boolean, source: DnsResolutionState, apiError: ApiError?) {
    ackDispatcher.onSocketDisconnected()
    requestSender.evictConnections()
  }

  override fun onAck(tag: String, source: DnsResolutionState) {}

  override fun onMessage(tag: String, raw: String) {
    // One frame can yield several commands, one per parser that accepts it, in the map's insertion
    // order.
    val commands = handlers.values.mapNotNull { handler ->
      val command = handler.parse(raw)
      when {
        command == null -> null
        else -> command // ReceiveCommand
      }
    }

    if (commands.isNotEmpty()) {
      // Unread-count commands with identical JSON are forwarded once, ahead of the main commands.
      commands.mapNotNull { it.unreadCountCommand }.distinctBy { it.json }.forEach(sender::onCommand)
      commands.find { it is LoginCommand }?.let {
        Logger.log(
          LogTag.CONNECTION,
          Pair(
            LogLevel.DEBUG,
            "Socket receive: LOGI: {user=${(it as? LoginCommand.LoginSuccessCommand)?.session?.user}, connectionConfig=${(it as? LoginCommand.LoginSuccessCommand)?.session?.connectionConfig})"
          ),
          Pair(LogLevel.INTERNAL, "LOGI succeeded(command: ${it.payload})")
        )
      } ?: Logger.log(
        LogTag.CONNECTION, Pair(
          LogLevel.DEBUG, "Socket command parsed to (command: ${commands.joinToString(separator = ", ") {
            it.javaClass.simpleName
          }})")
        , Pair(LogLevel.DEV, "Socket receive: $raw")
      )

      // 직접 보낸 요청으로 등록된 이벤트(unique_id)는 한 번 걸러냄
      val resultCommands = mutableListOf<ReceiveCommand>()
      // Locked because sendRequest adds entries from other threads.
      synchronized(dedupSet.entries) {
        for (command in commands) {
          // remove is true only if the key was registered, so a command whose unique_id and type
          // match a pending key is skipped once. A second identical event passes, and commands
          // without unique_id always pass.
          if (command.json.getStringOrNull("unique_id")?.let { uniqueId ->
              dedupSet.entries.remove(SocketEventDedupData(uniqueId, command.commandType))
            } == true) continue
          resultCommands.add(command)
        }
      }

      for (command in resultCommands) {
        // An ErrorCommand with no requestId reaches neither the dispatcher nor sender.
        when (command) {
          is ErrorCommand -> command.requestId?.let { requestId ->
            ackDispatcher.onError(requestId, command.error)
          }
          else -> {
            val ackHandled = when {
              command.commandType.isAckRequired -> {
                val dispatcher = ackDispatcher
                val commandType = command.commandType
                Logger.dev(
                  ">> AckDispatcher::ackReceived(${command.requestId}), in payload: ${command.requestIdInPayload}"
                )
                val dispatched = run {
                  // Falls back to the payload id when it is non-empty; with neither id, nothing is
                  // acknowledged and dispatched is false.
                  val requestId = command.requestId
                    ?: if (commandType.isAckRequired && command.requestIdInPayload.isNotEmpty()) {
                      command.requestIdInPayload
                    } else {
                      return@run false
                    }
                  val handled = dispatcher.acknowledge(requestId, command)
                  // A batched ack also acknowledges every pending numeric key below the acked id.
                  // With pending 5, 7 and 9, an ack for 8 acknowledges 8, then 5 and 7.
                  // Non-numeric keys are skipped.
                  if (commandType.isBatchedAck) {
                    Logger.dev(">> AckDispatcher::dispatchBatchedAck($requestId), command: $commandType")
                    // 배치 ack: 이보다 앞선 요청 id에도 ack를 전달
                    dispatcher.pendingAcks.keys.toList().filter { key ->
                      val ackedId = (command.requestId ?: command.requestIdInPayload).toLongOrNull()
                      ackedId != null && key.toLongOrNull()?.let { it < ackedId } == true
                    }.forEach { dispatcher.acknowledge(it, command) }
                  }
                  handled
                }
                // A command whose payload id is still queued counts as handled even if no pending
                // ack matched, so it is not delivered to sender.
                dispatched || context.requestQueue.isPending(command.requestIdInPayload)
              }
              else -> false
            }

            Logger.info(
              "command: [${command.commandType}]: ackHandled=$ackHandled, ${context.requestQueue.isPending(
                command.requestIdInPayload
              )}, active: ${context.inForeground}"
            )

            // Unacked commands go to sender in the foreground; in the background only LOGI and
            // BUSY do, and the rest are logged and dropped.
            if (!ackHandled) {
              when {
                context.inForeground -> sender.onCommand(command)
                // LOGI나 BUSY 커맨드는 앱이 백그라운드 상태여도 전달함
                command.commandType in arrayOf(CommandType.LOGI, CommandType.BUSY) -> sender.onCommand(command)
                else -> Logger.info(
                  "Discard the command[${commands.joinToString(
                    separator = ", ", transform = { it.javaClass.simpleName }
                  )}] because app is in background"
                )
              }
            }
          }
        }
      }
    }
  }

  override fun onReconnect(msg: String?, alertable: Boolean, e: ApiError?, endedWith: Int) {
    ackDispatcher.onSocketDisconnected()
    requestSender.evictConnections()
  }

  /**
   * Cancels requests first, then snapshots and clears pending acks before failing each one, so
   * completions never iterate the live map.
   */
  fun cancelAll() {
    requestSender.cancelAllRequests2()
    requestSender.evictConnections()
    val dispatcher = ackDispatcher
    Logger.dev(">> AckDispatcher::cancelAll")
    val pending = dispatcher.pendingAcks.values.toList()
    dispatcher.pendingAcks.clear()
    for (request in pending) {
      request.complete(
        ChannelResult.Failure(
          RequestInterruptedException(
            "Request[${request.requestId}] was interrupted before receiving ack from the server. " +
              "Maybe the connection was closed."
          ),
          false
        ),
        true
      )
    }
    // Clearing stale echo keys keeps them from swallowing unrelated later events.
    synchronized(dedupSet.entries) {
      dedupSet.entries.clear()
    }
  }

  /** The socket events a request expects to echo back; each request type names them its own way. */
  private val SocketRequest.dedupKeys: Set<DedupKey>?
    get() = when (this) {
      is request.StatusRequest -> dedupKeys
      is request.ChangeLogsRequest -> dedupKeys
      is request.MessageCreateRequest -> dedupKeys
      is request.ModerationRequest -> dedupKeys
      is request.UserListRequest -> dedupKeys
      is request.UserRequest -> dedupKeys
      is apirequest.ApiRequest -> dedupKeys
      is request.ChannelCreateRequest -> dedupKeys()
      is request.ChannelEnterRequest -> dedupKeys()
      is request.ChannelUpdateRequest -> dedupKeys()
      is api.request.ApiRequest -> dedupKeys()
      else -> null
    }

  @Throws(ApiError::class)
  fun sendRequest(request: SocketRequest, command: String?): JsonObject {
    // Keys are registered before send2, so an echo arriving before the reply is already
    // suppressed; null or empty sets add nothing.
    request.dedupKeys?.takeUnless { it.isEmpty() }?.let { keys ->
      synchronized(dedupSet.entries) {
        dedupSet.entries.addAll(keys)
      }
    }
    return requestSender.send2(request, command)
  }
}
