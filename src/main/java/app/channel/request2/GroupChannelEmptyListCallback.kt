/*
 * Answers any TypingListHandler with an empty list and a null error.
 */
package app.channel.request2

import app.channel.listener.TypingListHandler

object GroupChannelEmptyListCallback : (TypingListHandler) -> Unit {
    override fun invoke(it: TypingListHandler) {
        it.onResult(emptyList(), null)
    }
}
