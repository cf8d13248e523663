/*
 * Callbacks a connection reports through: connect results with an optional error,
 * acknowledgements, raw command messages, and counted reconnect attempts.
 */
package app.websocket

import chat.connection.DnsResolutionState
import exception.ApiError

internal interface ConnectionListener {

    fun onResult(msgId: String, connected: Boolean, resSubscribeData: DnsResolutionState, error: ApiError?)

    fun onAck(msgId: String, data: DnsResolutionState)

    fun onMessage(cmd: String, data: String)

    fun onReconnect(msgId: String?, userInitiated: Boolean, reason: ApiError?, attemptCount: Int)
}
