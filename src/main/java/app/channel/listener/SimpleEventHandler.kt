/*
 * Callback with a single onEvent hook that takes no arguments.
 */
package app.channel.listener

interface SimpleEventHandler {
    fun onEvent()
}
