/*
 * Maps a command to the simple name of its runtime class.
 */
package api

import app.command2.ReceiveCommand

object SimpleNameMapper : (ReceiveCommand) -> String {
    override fun invoke(cmd: ReceiveCommand): String = cmd.javaClass.simpleName
}
