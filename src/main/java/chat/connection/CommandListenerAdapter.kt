package chat.connection

import com.google.android.gms.internal.measurement.r8_2
import com.google.firebase.messaging.j_2

internal class CommandListenerAdapter constructor(val client: ConnectionManager) : CommandHandler {
    override fun onCommand(command: Command) {
        if (command is LoginCommand) {
            val current = client.connectionStateManager
            if (current != null) {
                r8_2.g(current.eventExecutor, DispatchTask(0, current, command as LoginCommand))
            }
        } else if (command is BusyCommand) {
            val current = client.connectionStateManager
            if (current != null) {
                r8_2.g(current.eventExecutor, j_2(1, current, command as BusyCommand))
            }
        } else if (command is ExpiredCommand) {
            client.sessionManager.handleCommand(command)
        }
        client.eventHandler.onCommandReceived(command)
    }
}
