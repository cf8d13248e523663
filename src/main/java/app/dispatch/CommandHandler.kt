package app.dispatch

import command.Command

/** Told of every command of the chat connection (login, logout, connect, events from the server). */
interface CommandHandler {
    fun onCommand(command: Command)
}
