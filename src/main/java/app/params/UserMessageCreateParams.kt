package app.params

/** A new text message. */
open class UserMessageCreateParams @JvmOverloads constructor(var message: String = "") : BaseMessageCreateParams() {
    var translationTargetLanguages: List<String>? = null
    var pollId: Long = 0L

    open fun copy(): UserMessageCreateParams = UserMessageCreateParams(message).also {
        it.copyBaseFrom(this)
        it.translationTargetLanguages = translationTargetLanguages?.toList()
        it.pollId = pollId
    }

    override fun toString(): String =
        "UserMessageCreateParams(message='$message', data=$data, customType=$customType, parentMessageId=$parentMessageId)"
}
