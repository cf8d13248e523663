/*
 * Builds a fixed snapshot of a conversation from a JSON object, reading each field once at
 * construction and handing nested objects to ChannelInfo, Handoff and ConversationResolution. Only
 * id is enforced here: when it reads as null, MissingFieldException is thrown before any later
 * field is read. Equality, hashing and the string form cover every field, so two snapshots with
 * the same id but a changed status or csat are not equal.
 */
package conversation

import com.google.gson.JsonObject
import exception.MissingFieldException
import app.json.getElementList
import app.json.getIntOrNull
import app.json.getJsonObjectOrDefault
import app.json.getJsonObjectOrNull
import app.json.getLongOrNull
import app.json.getString
import app.json.getStringOrNull
import app.json.missingFieldMessage

internal class Conversation(value: JsonObject) {
    /**
     * The elvis throw makes construction fail at once, so no Conversation exists without an id.
     */
    val id: Int = value.getIntOrNull("id")
        ?: throw MissingFieldException(value.missingFieldMessage("Int", "id"))
    /**
     * Unknown or differently cased status strings become OPEN through ConversationStatus.from.
     */
    val status = ConversationStatus.from(value.getString ("status"))
    /**
     * An absent channel object is replaced by an empty JsonObject, so channelInfo is never null
     * and its fields are read from that empty object instead.
     */
    val channelInfo = ChannelInfo(
            value = value.getJsonObjectOrDefault("channel", JsonObject())
    )

    val csat = value.getIntOrNull("csat")
    val csatReason = value.getStringOrNull("csat_reason")

    val topics = value.getElementList("topics")
    /**
     * Handoff, like resolution, stays null when its object is absent; hashCode maps such nulls to
     * 0.
     */
    val handoff = value.getJsonObjectOrNull("handoff")?.let { Handoff(it) }
    val csatType = value.getStringOrNull("csat_type")
    val csatExpireAt = value.getLongOrNull("csat_expire_at")

    val resolution = value.getJsonObjectOrNull("resolution")?.let { ConversationResolution(it) }
    val handedOverAt = value.getLongOrNull("handed_over_at")
    val aiAgentId: String? = value.getStringOrNull("ai_agent_id")

    override fun equals(other: Any?): Boolean {
        // Compares all twelve properties; keep this list, hashCode and toString in step when
        // adding a field, or equal objects could hash differently.
        return this === other || other is Conversation &&
                this.id == other.id &&
                this.status == other.status &&
                this.channelInfo == other.channelInfo &&
                this.csat == other.csat &&
                this.csatReason == other.csatReason &&
                this.topics == other.topics &&
                this.handoff == other.handoff &&
                this.csatType == other.csatType &&
                this.csatExpireAt == other.csatExpireAt &&
                this.resolution == other.resolution &&
                this.handedOverAt == other.handedOverAt &&
                this.aiAgentId == other.aiAgentId
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + channelInfo.hashCode()
        result = 31 * result + (csat?.hashCode() ?: 0)
        result = 31 * result + (csatReason?.hashCode() ?: 0)
        result = 31 * result + (topics?.hashCode() ?: 0)
        result = 31 * result + (handoff?.hashCode() ?: 0)
        result = 31 * result + (csatType?.hashCode() ?: 0)
        result = 31 * result + (csatExpireAt?.hashCode() ?: 0)
        result = 31 * result + (resolution?.hashCode() ?: 0)
        result = 31 * result + (handedOverAt?.hashCode() ?: 0)
        result = 31 * result + (aiAgentId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ConversationImpl(id=$id, " +
                "status=$status, " +
                "channelInfo=$channelInfo, " +
                "csat=$csat, " +
                "csatReason=$csatReason, " +
                "topics=$topics, " +
                "handoff=$handoff, " +
                "csatType=$csatType, " +
                "csatExpireAt=$csatExpireAt, " +
                "resolution=$resolution, " +
                "handedOverAt=$handedOverAt, " +
                "aiAgentId=$aiAgentId)"
    }
}
