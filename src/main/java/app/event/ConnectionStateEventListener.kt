package app.event

import app.command.AbstractCommand
import chat.connection.ConnectionManager

/**
 * Takes the events of the connection state machine (connecting, logged in, reconnecting, logout,
 * ...) for the chat connection manager: the session manager sees each one first (session key,
 * logout), then the client dispatches it to its listeners.
 */
class ConnectionStateEventListener internal constructor(private val manager: ConnectionManager) {
    internal fun onEvent(command: AbstractCommand) {
        manager.sessionManager.onCommand(command)
        manager.eventHandler.dispatchEvent(command)
    }
}
