/*
 * A reusable callback that reports a query already in progress: it passes no result and an
 * ApiError with the "Query in progress." message and its code.
 */
package channel.query

import app.channel.listener.ThreadListHandler
import exception.ApiError

object QueryInProgressHandler : (ThreadListHandler) -> Unit {
    override fun invoke(handler: ThreadListHandler) {
        handler.onResult(null, ApiError("Query in progress.",800170))
    }
}
