package app.message3

import app.collections.MessageCollection
import app.tasks.IndexedTask
import java.util.concurrent.Callable

/**
 * The chat UI kit's kind of ResendTask, moved here verbatim: it clears a MessageCollection of the
 * UI kit, which this project does not have. Nothing references this file, so it stays out of the
 * build.
 */
internal class ResendTaskUiKit(val type: Int, val argument: Any) : Callable<Any?> {
    override fun call(): Any? {
        when (this.type) {
            else -> {
                // Clears the list in place if one exists, marks the collection cleared, posts task
                // 12 and returns true.
                val collection = this.argument as MessageCollection

                collection.messageList.value?.let { messages ->
                    messages.clear()
                }

                collection.isCleared = true
                collection.eventDispatcher.post(IndexedTask(12, collection))

                return true
            }
        }
    }
}
