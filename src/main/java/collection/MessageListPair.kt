/*
 * Pairs a mutable message list with a list of updated messages; both default to empty.
 */
package collection

import app.message2.BaseMessage

internal class MessageListPair @JvmOverloads constructor(
    messages: List<BaseMessage> = emptyList(),
    val updatedMessages: List<BaseMessage> = emptyList(),
) {
    /**
     * A copy, so changes to this ArrayList do not reach the caller's list.
     */
    val messages: ArrayList<BaseMessage> = ArrayList(messages)
}
