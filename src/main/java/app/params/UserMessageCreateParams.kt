/*
 * Holds a text message's create params. One constructor rebuilds them from a sent UserMessage, and
 * copy duplicates them, including their lists.
 */
package app.params

import app.message2.UserMessage

/** A new text message. */
open class UserMessageCreateParams @JvmOverloads constructor(var message: String = "") : BaseMessageCreateParams() {
    var translationTargetLanguages: List<String>? = null
    var pollId: Long = 0L

    /** Params of a message to send again: its text, translation targets and common fields. */
    constructor(userMessage: UserMessage) : this(userMessage.message) {
        data = userMessage.data
        customType = userMessage.customType
        parentMessageId = userMessage.parentMessageId
        replyToChannel = userMessage.isReplyToChannel
        // Only the language keys of the existing translations are kept, as a new list. An empty
        // translation map gives an empty list, not null.
        translationTargetLanguages = userMessage.getTranslations().keys.toList()
    }

    open fun copy(): UserMessageCreateParams = UserMessageCreateParams(message).also {
        it.copyBaseFrom(this)
        it.translationTargetLanguages = translationTargetLanguages?.toList()
        it.pollId = pollId
    }

    override fun toString(): String =
        "UserMessageCreateParams(message='$message', data=$data, customType=$customType, parentMessageId=$parentMessageId)"
}
