/*
 * Send parameters for a MESG user message. It adds translation targets and a mention template to
 * the shared message body. createResponse returns the send task given at construction, or null
 * when none was given.
 */
package app.message

import app.command2.ReceiveCommandFactory
import app.json.addAnyProperty
import app.json.addCollectionIfNotEmpty
import app.message2.CriticalAlertOptions
import app.message2.MentionType
import app.message2.MessageMetaArray
import app.message2.PushOption
import com.google.gson.JsonObject
import command.CommandType

internal class TranslatedMessageParams(
    requestId: String?,
    parentMessageId: Long,
    channelUrl: String,
    message: String,
    data: String?,
    customType: String?,
    mentionType: MentionType?,
    val mentionedMessageTemplate: String?,
    mentionedUserIds: List<String>?,
    pushOption: PushOption?,
    metaArray: List<MessageMetaArray>?,
    val targetLangs: List<String>?,
    appleCriticalAlertOptions: CriticalAlertOptions?,
    pollId: Long?,
    replyToChannel: Boolean,
    pinMessage: Boolean,
    sender: UserMessageSendTask?,
) : MessageParams(
    CommandType.MESG,
    requestId,
    message,
    parentMessageId,
    channelUrl,
    data,
    customType,
    mentionType,
    mentionedUserIds,
    pushOption,
    metaArray,
    appleCriticalAlertOptions,
    replyToChannel,
    pinMessage,
    pollId
) {
    /**
     * The task is stored as the factory interface, so only its create method is reachable through
     * this field.
     */
    val sender: ReceiveCommandFactory? = sender

    override fun buildBody(): JsonObject = toJsonBody().apply {
        // target_langs is added only when the list is non-empty; both keys are added after the
        // shared fields that toJsonBody builds.
        addCollectionIfNotEmpty("target_langs", targetLangs)
        addAnyProperty("mentioned_message_template", mentionedMessageTemplate)
    }

    override fun createResponse(): ReceiveCommandFactory? = sender
}
