package connection

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Work held back while the connection is not up; flush() runs it, oldest first, once the
 * connection state machine reaches a user (after LOGI or from the cache).
 */
class MessageBuffer {
    private val pending = ConcurrentLinkedQueue<() -> Unit>()

    fun add(action: () -> Unit) {
        pending.add(action)
    }

    fun flush() {
        while (true) {
            val action = pending.poll() ?: return
            action()
        }
    }
}
