/*
 * Hands each command event to the owning collection's handleCommand and then invokes the countdown
 * action, which is skipped if handling throws.
 */
package collection

import app.events.CountDownAction
import app.events.EventListener
import command.Command

internal class ChannelCommandHandler(val owner: BaseCollection) : EventListener {
    override fun onEvent(command: Command, countDownAction: CountDownAction) {
        owner.handleCommand(command)
        countDownAction.invoke()
    }
}
