package connection

import app.command2.LoginCommand

// Runs one of several small deferred actions, selected by kind.
// Kind 0 is the only one of this client: the other kinds of the merged class were library lambdas
// (CameraX image capture and surface, and a dialog timer now written in SafetyAsyncExecution)
// whose types exist nowhere here and that no caller reaches.
class DispatchTask(val kind: Int, val target: Any, val argument: Any) : Runnable {

    /**
     * Casts target and argument by kind, so a mismatched pair throws ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val manager = target as ConnectionManager
                val command = argument as LoginCommand
                manager.stateRef.get().onLogiReceived(manager, command)
            }
        }
    }
}
