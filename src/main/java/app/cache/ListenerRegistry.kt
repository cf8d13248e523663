/*
 * Runs a block for each registered listener, using a copy taken under the lock, either inline or
 * through runOnAppThread when async is set.
 */
package app.cache

import app.ui.listeners.ListenerBase

class ListenerRegistry<T : Any>(private val async: Boolean) : ListenerBase<T>(1) {
    override fun forEachListener(block: (T) -> Unit) {
        synchronized(listeners) { listeners.values.toList() }.forEach {
            if (async) it.listener.runOnAppThread(block) else block(it.listener)
        }
    }
}
