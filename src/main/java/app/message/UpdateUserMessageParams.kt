package app.message

import app.command2.SendCommand
import app.json.addAnyProperty
import app.json.addCollectionIfNotEmpty
import app.message2.MentionType
import app.params.UserMessageUpdateParams
import com.google.gson.JsonObject
import command.CommandType

/**
 * MEDI command that edits a sent text message. Only the fields the params set are sent; the
 * mentioned user ids go with the USERS mention type only, and only when non-empty.
 */
internal class UpdateUserMessageParams(
    val channelUrl: String,
    val messageId: Long,
    val params: UserMessageUpdateParams,
) : SendCommand(null, CommandType.MEDI) {
    override fun buildBody(): JsonObject = JsonObject().apply {
        addProperty("channel_url", channelUrl)
        addProperty("msg_id", messageId)
        addAnyProperty("message", params.message)
        addAnyProperty("data", params.data)
        addAnyProperty("custom_type", params.customType)
        addAnyProperty("mention_type", params.mentionType?.value)
        if (params.mentionType == MentionType.USERS) {
            addCollectionIfNotEmpty("mentioned_user_ids", params.mentionedUserIds)
        }
    }
}
