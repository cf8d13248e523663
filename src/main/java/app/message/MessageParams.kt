/*
 * Base class for message send commands. It holds the fields that every message kind shares and
 * turns them into a JSON body. Subclasses call toJsonBody from buildBody and add their own keys to
 * the result. Several optional fields are written only when they are set.
 */
package app.message

import app.command2.SendCommand
import app.json.addAnyProperty
import app.json.addCollectionIfNotEmpty
import app.json.jsonArrayOf
import app.message2.CriticalAlertOptions
import app.message2.MentionType
import app.message2.MessageMetaArray
import app.message2.PushOption
import com.google.gson.JsonObject
import command.CommandType

abstract class MessageParams internal constructor(
    type: CommandType,
    requestId: String?,
    val message: String?,
    val parentMessageId: Long,
    val channelUrl: String,
    val data: String?,
    val customType: String?,
    val mentionType: MentionType?,
    val mentionedUserIds: List<String>?,
    val pushOption: PushOption?,
    val metaArray: List<MessageMetaArray>?,
    val appleCriticalAlertOptions: CriticalAlertOptions?,
    val replyToChannel: Boolean,
    val pinMessage: Boolean,
    val pollId: Long?,
) : SendCommand(requestId, type) {
    fun toJsonBody(): JsonObject = JsonObject().apply {
        // A zero or negative id means there is no parent, so the key is omitted; for example, a
        // top-level message passes 0.
        if (parentMessageId > 0) {
            addAnyProperty("parent_message_id", parentMessageId)
        }
        addAnyProperty("message", message)
        addProperty("channel_url", channelUrl)
        // data and custom_type use Gson's addProperty, which stores a null as JSON null instead of
        // skipping the key.
        addProperty("data", data)
        addProperty("custom_type", customType)
        addAnyProperty("mention_type", mentionType?.value)
        // Mentioned user ids are sent only for the USERS mention type; with any other type, or
        // with null, the list is ignored.
        if (mentionType == MentionType.USERS) {
            addCollectionIfNotEmpty("mentioned_user_ids", mentionedUserIds)
        }
        if (!metaArray.isNullOrEmpty()) {
            val metaArrayList = metaArray.map { it.toJsonObject() }
            add("metaarray", jsonArrayOf(metaArrayList))
        }
        // Only SUPPRESS is written; any other push option, or null, leaves push_option out.
        if (pushOption == PushOption.SUPPRESS) {
            addAnyProperty("push_option", "suppress")
        }
        if (!metaArray.isNullOrEmpty()) {
            val metaArrayList = metaArray.map { it.toJsonObject() }
            add("metaarray", jsonArrayOf(metaArrayList))
        }
        if (appleCriticalAlertOptions != null) {
            add("apple_critical_alert_options", appleCriticalAlertOptions.toJson())
        }
        // reply_to_channel and pin_message appear only when they are true.
        if (replyToChannel) {
            addAnyProperty("reply_to_channel", replyToChannel)
        }
        if (pinMessage) {
            addAnyProperty("pin_message", pinMessage)
        }
        addAnyProperty("poll_id", pollId)
    }
}
