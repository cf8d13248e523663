/*
 * Reports an empty list with a null error to the TypingListHandler.
 */
package app.channel.request2

import app.channel.listener.TypingListHandler

object ChannelEmptyListCallback : (TypingListHandler) -> Unit {
    override fun invoke(listener: TypingListHandler) {
        listener.onResult(emptyList(), null)
    }
}
