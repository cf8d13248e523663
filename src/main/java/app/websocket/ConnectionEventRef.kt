package app.websocket

import app.command2.SendCommand

/**
 * Lets WebSocketClientImpl.send be passed wherever a (SendCommand) -> Unit callback is expected.
 */
internal class ConnectionEventRef(private val receiver: WebSocketClientImpl) : (SendCommand) -> Unit {
    override fun invoke(command: SendCommand) {
        receiver.send(command)
    }
}
