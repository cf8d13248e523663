/*
 * Two callbacks, one for an established connection and one for a lost connection.
 */
package app.channel.listener

interface ConnectionLifecycleHandler {
    fun onConnected()

    fun onDisconnected()
}
