/*
 * Fails the TypingListHandler with a null list and a ChannelEventException about an empty
 * channelUrl.
 */
package app.channel.request2

import app.channel.listener.TypingListHandler
import exception.ChannelEventException

object ChannelEmptyUrlError : (TypingListHandler) -> Unit {
    override fun invoke(it: TypingListHandler) {
        it.onResult(null, ChannelEventException("channelUrl shouldn't be empty."))
    }
}
