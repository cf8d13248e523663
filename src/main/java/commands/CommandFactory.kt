package commands

import app.command2.ReceiveCommand

/**
 * Turns one line received on the chat socket (four-letter command + JSON body) into the command
 * it stands for, or null when the line is not one this factory knows. SocketCommandHandler asks
 * every registered factory in turn.
 */
interface CommandFactory {
    fun parse(raw: String): ReceiveCommand?
}
