/*
 * Routes each incoming command. Login and busy commands go onto the state manager's event
 * executor, and expired commands go to the session manager. Every command, whatever its type, is
 * then passed to the general event handler.
 */
package chat.connection

import com.google.android.gms.internal.measurement.ExecutorHelpers
import app.command2.BusyCommand
import app.dispatch.CommandHandler
import command.Command
import connection.DispatchTask
import app.command2.ExpiredCommand
import app.command2.LoginCommand

internal class CommandListenerAdapter constructor(val client: ConnectionManager) : CommandHandler {
    override fun onCommand(command: Command) {
        if (command is LoginCommand) {
            val current = client.connectionStateManager
            // Both the login and busy branches do nothing when no state manager exists yet, but
            // the general handler below still receives the command.
            if (current != null) {
                ExecutorHelpers.executeIfEnabled(current.eventExecutor, DispatchTask(0, current, command as LoginCommand))
            }
        } else if (command is BusyCommand) {
            val current = client.connectionStateManager
            if (current != null) {
                ExecutorHelpers.executeIfEnabled(current.eventExecutor) { current.stateRef.get().onBusyReceived(current, command) }
            }
        } else if (command is ExpiredCommand) {
            client.sessionManager.onCommand(command)
        }
        client.eventHandler.onCommand(command)
    }
}
