/*
 * Represents one choice in a poll, parsed from server JSON by PollOptionFactory and written back
 * by toJson with the same keys. voteCount and lastVoteEventTs are mutable because
 * Poll.applyVoteEvent updates them in place and uses lastVoteEventTs to ignore older vote events.
 * The requestQueue is taken from the session context at parse time and is not serialized.
 */
package poll

import app.chat.ChatManager
import com.google.gson.JsonObject
import app.connect.CacheSessionState
import chat.connection.CommandGateway
import app.json.JsonHelper
import app.serialization.JsonConverter

data class PollOption(
    val pollId: PollIdType,
    val id:Long,
    val text:String,
    val createdBy:String?,
    val createdAt:Long,
    var voteCount:Long,
    val updatedAt:Long,
    var lastVoteEventTs:Long,
    val requestQueue: CommandGateway,
) {



    object PollOptionFactory {
        /**
         * Missing numeric keys become -1 and a missing "created_by" stays null. The JSON key "ts"
         * fills lastVoteEventTs, so with -1 any vote event with a non-negative ts passes the
         * staleness check in Poll.
         */
        fun fromJson(context: CacheSessionState, obj: JsonObject): PollOption {
            return PollOption(
                pollId = JsonHelper.getLongOrDefault(obj, "poll_id", -1L),
                id = JsonHelper.getLongOrDefault(obj, "id", -1L),
                text = JsonHelper.getStringOrDefault(obj, "text", "POLL_OPTION_DEFAULT_TEXT"),
                createdBy = JsonHelper.getStringOrNull(obj, "created_by"),
                createdAt = JsonHelper.getLongOrDefault(obj, "created_at", -1L),
                voteCount = JsonHelper.getLongOrDefault(obj, "vote_count", -1L),
                updatedAt = JsonHelper.getLongOrDefault(obj, "updated_at", -1L),
                lastVoteEventTs = JsonHelper.getLongOrDefault(obj, "ts", -1L),
                requestQueue = context.core.requestQueue()
            )
        }
    }

    /**
     * Unlike Poll, equality covers every field, including the mutable voteCount and
     * lastVoteEventTs and the requestQueue. An option's equality and hash therefore change when a
     * vote event is applied.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PollOption) return false
        if (pollId != other.pollId) return false
        if (id != other.id) return false
        if (text != other.text) return false
        if (createdBy != other.createdBy) return false
        if (createdAt != other.createdAt) return false
        if (voteCount != other.voteCount) return false
        if (updatedAt != other.updatedAt) return false
        if (lastVoteEventTs != other.lastVoteEventTs) return false
        if (requestQueue != other.requestQueue) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pollId.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + (createdBy?.hashCode() ?: 0)
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + voteCount.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + lastVoteEventTs.hashCode()
        result = 31 * result + requestQueue.hashCode()
        return result
    }

    companion object {

        const val typeId :Int = 0
        init{
            object: JsonConverter(typeId) {
                override fun toJson(value: Any): JsonObject {
                    return (value as PollOption).toJson()
                }

                override fun fromJson(obj: JsonObject): PollOption {
                    // Uses the main ChatManager instance's context to obtain the requestQueue,
                    // since the JSON does not carry one.
                    return PollOptionFactory.fromJson(ChatManager.getMainInstance(false).context, obj)
                }
            }
        }

    }

    fun toJson(): JsonObject {
        return JsonObject().also {
            it.addProperty("poll_id", this.pollId)
            it.addProperty("id", this.id)
            it.addProperty("text", this.text)
            it.addProperty("vote_count", this.voteCount)
            it.addProperty("created_by", this.createdBy)
            it.addProperty("created_at", this.createdAt)
            it.addProperty("updated_at", this.updatedAt)
            // Writing lastVoteEventTs under "ts" lets a reloaded option keep its vote-ordering
            // guard; requestQueue is left out.
            it.addProperty("ts", this.lastVoteEventTs)
        }
    }

    override fun toString(): String {
        return "PollOption(" +
                "pollId=$pollId, " +
                "id=$id, " +
                "text=$text, " +
                "createdBy=$createdBy, " +
                "createdAt=$createdAt, " +
                "_voteCount=$voteCount, " +
                "_updatedAt=$updatedAt, " +
                "lastPollVoteEventAppliedAt=$lastVoteEventTs, " +
                "requestQueue=$requestQueue" +
                ")"
    }
}
