package app.ui.listeners

import app.cache.runOnAppThread
import java.util.LinkedHashMap

/**
 * Keyed registry of listeners. [mode] 1 calls the listeners on the calling thread; any other
 * value hands each call to the app's callback thread (app.cache.runOnAppThread).
 */
open class ListenerBase<T : Any>(val mode: Int) {

    /** One registered listener; [internal] marks listeners the SDK itself registered. */
    class Entry<T : Any>(val listener: T, val internal: Boolean)

    /** Insertion-ordered; guarded by its own monitor. */
    val listeners: MutableMap<String, Entry<T>> = LinkedHashMap()

    /** Registers [listener] under [key], replacing the one there; returns the replaced listener. */
    fun put(key: String, listener: T, internal: Boolean): T? =
        synchronized(listeners) { listeners.put(key, Entry(listener, internal)) }?.listener

    fun subscribe(key: String, listener: T, internal: Boolean) {
        put(key, listener, internal)
    }

    /** Registers [listener] under a key of its own identity. */
    fun subscribe(listener: T) {
        put(keyOf(listener), listener, false)
    }

    /** Removes and returns the listener under [key], or null. */
    fun remove(key: String): T? =
        synchronized(listeners) { listeners.remove(key) }?.listener

    fun unsubscribe(key: String): T? = remove(key)

    /** Calls [block] for a snapshot of the listeners, taken under the lock. */
    open fun forEachListener(block: (T) -> Unit) {
        val snapshot = synchronized(listeners) { listeners.values.toList() }
        for (entry in snapshot) {
            if (mode == 1) block(entry.listener) else entry.listener.runOnAppThread(block)
        }
    }

    fun broadcast(block: T.() -> Any?) {
        forEachListener { block(it) }
    }

    fun keyOf(listener: T): String =
        listener.javaClass.name + "@" + System.identityHashCode(listener)
}
