/*
 * Fails the TypingListHandler with a null list and a "Query in progress." ApiError.
 */
package app.channel.request2

import app.channel.listener.TypingListHandler
import exception.ApiError

object ChannelQueryInProgressError : (TypingListHandler) -> Unit {
    override fun invoke(it: TypingListHandler) {
        it.onResult(null, ApiError("Query in progress.", 800170))
    }
}
