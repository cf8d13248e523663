package app.params

import app.message2.CriticalAlertOptions
import app.message2.MentionType
import app.message2.MessageMetaArray
import app.message2.PushOption

/**
 * What every new message carries besides its content: data, custom type, mentions, push option,
 * the parent message of a reply, and whether the reply also goes to the channel.
 */
abstract class BaseMessageCreateParams {
    var data: String? = null
    var customType: String? = null
    var mentionType: MentionType = MentionType.USERS
    var mentionedUserIds: List<String>? = null
    var pushNotificationDeliveryOption: PushOption? = null
    var parentMessageId: Long = 0L
    var replyToChannel: Boolean = false
    var isPinnedMessage: Boolean = false
    var mentionedMessageTemplate: String? = null
    var appleCriticalAlertOptions: CriticalAlertOptions? = null
    var metaArrays: List<MessageMetaArray>? = null

    /** Whether the message is sent through the API request instead of the socket command. */
    var useFallbackApi: Boolean = false

    /** Copies the common fields of [from] into this object. */
    protected fun copyBaseFrom(from: BaseMessageCreateParams) {
        data = from.data
        customType = from.customType
        mentionType = from.mentionType
        mentionedUserIds = from.mentionedUserIds?.toList()
        pushNotificationDeliveryOption = from.pushNotificationDeliveryOption
        parentMessageId = from.parentMessageId
        replyToChannel = from.replyToChannel
        isPinnedMessage = from.isPinnedMessage
        mentionedMessageTemplate = from.mentionedMessageTemplate
        appleCriticalAlertOptions = from.appleCriticalAlertOptions
        metaArrays = from.metaArrays?.toList()
        useFallbackApi = from.useFallbackApi
    }
}
