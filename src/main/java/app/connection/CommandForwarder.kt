/*
 * Passes each command it receives straight to the owning ConnectionClient's onCommand.
 */
package app.connection

import command.Command
import app.dispatch.CommandHandler

internal class CommandForwarder(private val owner: ConnectionClient) : CommandHandler {
  override fun onCommand(command: Command) {
    owner.onCommand(command)
  }
}
