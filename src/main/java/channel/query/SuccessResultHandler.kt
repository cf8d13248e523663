/*
 * A reusable callback that reports success with an empty list and no error.
 */
package channel.query

import app.channel.listener.ThreadListHandler

object SuccessResultHandler : (ThreadListHandler) -> Unit {
    override fun invoke(handler: ThreadListHandler) {
        handler.onResult(emptyList(), null)
    }
}
