package connection

import app.command.AbstractCommand

/**
 * Takes the events of the connection state machine (AbstractCommand: connecting, logged in,
 * reconnecting, logout, ...) for the client (ConnectionClient.dispatchEvent).
 */
interface ConnectionListener {
    fun dispatchEvent(command: AbstractCommand)
}
