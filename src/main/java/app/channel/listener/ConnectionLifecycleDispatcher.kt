/*
 * Adapts SessionListener events to a ConnectionLifecycleHandler, posting each event through
 * runOnAppThread on the handler. Only onOpen and onError reach the handler, as onConnected and
 * onDisconnected.
 */
package app.channel.listener

import app.cache.runOnAppThread
import app.listener.SessionListener

class ConnectionLifecycleDispatcher(val listener: ConnectionLifecycleHandler) : SessionListener {
    override fun onOpen() {
        listener.runOnAppThread { it.onConnected() }
    }

    override fun onClose() {
        listener.runOnAppThread { }
    }

    override fun onReset() {
        listener.runOnAppThread { }
    }

    override fun onMessage(userId: String) {
        listener.runOnAppThread { }
    }

    override fun onTimeout(timeout: Long) {
        listener.runOnAppThread { }
    }

    override fun onError(userId: String) {
        listener.runOnAppThread { it.onDisconnected() }
    }

}
