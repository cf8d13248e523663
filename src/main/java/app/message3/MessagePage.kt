/*
 * One page of messages; hasNext and isContinuous default to null, and toString prints only the
 * message count.
 */
package app.message3

import app.message2.BaseMessage

data class MessagePage(
    val messages: List<BaseMessage>,
    val hasNext: Boolean? = null,
    val isContinuous: Boolean? = null
) {
    override fun toString(): String {
        return "messages: ${messages.size}, hasNext: $hasNext, isContinuous: $isContinuous"
    }
}
