package app.params

import app.message2.MentionType

/** The changes to a sent text message; null leaves a field as it is. */
class UserMessageUpdateParams @JvmOverloads constructor(var message: String? = null) {
    var data: String? = null
    var customType: String? = null
    var mentionType: MentionType? = null
    var mentionedUserIds: List<String>? = null

    fun copy(): UserMessageUpdateParams = UserMessageUpdateParams(message).also {
        it.data = data
        it.customType = customType
        it.mentionType = mentionType
        it.mentionedUserIds = mentionedUserIds?.toList()
    }
}
