/*
 * Reads one reaction change from JSON, trying alternate keys and defaults, so
 * BaseMessage.updateReaction and Reaction.merge can apply it.
 */
package app.message2

import app.channel.ChannelType
import app.json.getLongOrDefault
import app.json.getStringOrDefault
import app.json.getStringOrNull
import com.google.gson.JsonObject

/**
 * A reaction added to or removed from a message by one user (the MRCT event, or the reply of a
 * reaction request).
 */
class ReactionEvent(obj: JsonObject) {
    val channelUrl: String = obj.getStringOrDefault("channel_url", "")
    val channelType: ChannelType = ChannelType.fromValue(obj.getStringOrNull("channel_type")) ?: ChannelType.GROUP
    /**
     * Takes msg_id, else message_id, else 0; updateReaction ignores the event unless this equals
     * the message's id.
     */
    val messageId: Long = obj.getLongOrDefault("msg_id", obj.getLongOrDefault("message_id", 0L))
    val key: String = obj.getStringOrDefault("reaction", obj.getStringOrDefault("key", ""))
    val userId: String = obj.getStringOrDefault("user_id", "")
    /**
     * Only a DELETE value, in any case, gives DELETE; a missing or other value, such as "remove",
     * gives ADD.
     */
    val operation: ReactionAction =
        if (obj.getStringOrDefault("operation", "ADD").equals(ReactionAction.DELETE.value, ignoreCase = true)) {
            ReactionAction.DELETE
        } else {
            ReactionAction.ADD
        }
    /**
     * Defaults to 0; Reaction.merge drops the event when that user's stored time is later.
     */
    val updatedAt: Long = obj.getLongOrDefault("updated_at", 0L)

    override fun toString(): String =
        "ReactionEvent(channelUrl='$channelUrl', messageId=$messageId, key='$key', userId='$userId', operation=$operation, updatedAt=$updatedAt)"
}
