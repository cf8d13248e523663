/*
 * Callback for listeners. Invoking the passed action tells the dispatcher that the event is
 * handled.
 */
package app.events

import command.Command

interface EventListener {
    fun onEvent(command: Command, action: CountDownAction)
}
