/*
 * Keeps a client-side poll in sync with the server. PollFactory builds a poll from a full JSON
 * object and fills in defaults for missing keys. updateFromJson later overwrites only the fields
 * that a JSON object carries. applyUpdateEvent and applyVoteEvent both refuse events for another
 * poll id, skip stale data, and then pass the event JSON through updateFromJson. toJson writes
 * back the same keys that fromJson reads, so the companion's JsonConverter can round-trip a poll.
 * Equality and hashing use only id and messageId, so the mutable fields can change without
 * changing a poll's identity.
 */
package poll

import app.chat.ChatManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.connect.CacheSessionState
import app.json.JsonHelper
import logging.Logger
import app.chat.poll.RequestQueueHolder
import app.chat.poll.UpdatedVoteCount
import app.serialization.JsonConverter

/**
 * Everything after messageId except updatedAt is private, and within this class it is replaced
 * only through updateFromJson and the two apply methods.
 */
class Poll(
    val context: CacheSessionState,
    pollManager: RequestQueueHolder,
    val id: PollIdType,
    val messageId: MessageIdType,
    private var title: String,
    private var data: PollData?,
    private var voterCount: Long,
    private var options: List<PollOption>,
    private var createdBy: UserIdType,
    private var allowUserSuggestion: Boolean,
    private var allowMultipleVotes: Boolean,
    private var createdAt: TimeInMillis,
    var updatedAt: TimeInMillis,
    private var closeAt: TimeInMillis,
    private var status: PollStatus,
    private var votedOptionIds: List<PollOptionIdType>
) {

    object PollFactory {
        /**
         * Missing keys fall back to -1 for id, voter count and timestamps, to 0 for messageId, and
         * to an empty list for options and voted ids. Non-object entries in "options" are dropped,
         * and a missing status becomes CLOSED through PollStatus.fromValue.
         */
        fun fromJson(context: CacheSessionState, pollManager: RequestQueueHolder, obj: JsonObject): Poll {
            return Poll(
                context = context,
                pollManager = pollManager,
                id = JsonHelper.getLongOrDefault(obj, "id", -1L),
                messageId = JsonHelper.getLongOrDefault(obj, "message_id", 0L),
                title = JsonHelper.getStringOrDefault(obj, "title","DEFAULT_POLL_TITLE"),
                data = PollData.PollDataFactory.fromJson(obj.get("data")),
                voterCount = JsonHelper.getLongOrDefault(obj, "voter_count", -1L),
                options = JsonHelper.getJsonArrayOrNull(obj, "options")
                    ?.filter { it.isJsonObject }
                    ?.map { PollOption.PollOptionFactory.fromJson(context, it.asJsonObject) }
                    ?: listOf(),
                createdBy = JsonHelper.getStringOrDefault(obj, "created_by","POLL_DETAILS_DEFAULT_CREATED_BY"),
                allowUserSuggestion = JsonHelper.getBooleanOrDefault(obj, "allow_user_suggestion", false),
                allowMultipleVotes = JsonHelper.getBooleanOrDefault(obj, "allow_multiple_votes", false),
                createdAt = JsonHelper.getLongOrDefault(obj, "created_at", -1L),
                updatedAt = JsonHelper.getLongOrDefault(obj, "updated_at", -1L),
                closeAt = JsonHelper.getLongOrDefault(obj, "close_at", -1L),
                status = PollStatus.fromValue(JsonHelper.getStringOrNull(obj, "status")),
                votedOptionIds = JsonHelper.getLongListOrEmpty(obj, "voted_option_ids")

            )
        }
    }

    fun updateFromJson(obj: JsonObject) {
        // Each step ends in ?.let, which yields null when the key is absent. Because .also is
        // called on that nullable result without ?., every following step still runs. A key
        // missing from obj leaves its field unchanged, while an "options" key holding an empty
        // array clears the list.
        JsonHelper.getStringOrNull(obj, "title")?.let { this.title = it }
            .also { obj.get("data")?.let { PollData.PollDataFactory.fromJson(it)?.let { this.data = it } } }
            .also { JsonHelper.getLongOrNull(obj, "voter_count")?.let { this.voterCount = it } }
            .also {
                JsonHelper.getJsonArrayOrNull(obj, "options")
                    ?.filter { it.isJsonObject }
                    ?.map { PollOption.PollOptionFactory.fromJson(context, it.asJsonObject) }
                    ?.let { this.options = it }
            }
            .also { JsonHelper.getStringOrNull(obj, "created_by")?.let { this.createdBy = it } }
            .also { JsonHelper.getBooleanOrNull(obj, "allow_user_suggestion")?.let { this.allowUserSuggestion = it } }
            .also { JsonHelper.getBooleanOrNull(obj, "allow_multiple_votes")?.let { this.allowMultipleVotes = it } }
            .also { JsonHelper.getLongOrNull(obj, "created_at")?.let { this.createdAt = it } }
            .also { JsonHelper.getLongOrNull(obj, "updated_at")?.let { this.updatedAt = it } }
            .also { JsonHelper.getLongOrNull(obj, "close_at")?.let { this.closeAt = it } }
            .also { JsonHelper.getStringOrNull(obj, "status")?.let { this.status = PollStatus.fromValue(it) } }
            .also { JsonHelper.getLongList(obj, "voted_option_ids")?.let { this.votedOptionIds = it } }
    }

    /**
     * Returns true only when the event targets this poll and is not older than the current state;
     * when it returns false, nothing has been changed.
     */
    fun applyUpdateEvent(event: PollUpdateEvent): Boolean {
        val json = event.rawJson
        val incomingPollId = event.pollId
        val targetPollId = id
        if (targetPollId != incomingPollId) {
            Logger.warn("current poll id is $targetPollId but tried to apply PEDI with poll id $incomingPollId")
            return false
        }
        val incomingUpdatedAt = JsonHelper.getLongOrDefault(json, "updated_at", -1L)
        val optionJsonArray = JsonHelper.getJsonArrayOrNull(json, "options")
        val incomingOptions: List<PollOption> = optionJsonArray
            ?.filter { it.isJsonObject }
            ?.map { PollOption.PollOptionFactory.fromJson(context, it.asJsonObject) }
            ?: listOf()
        // Freshness is the newest timestamp across the poll and its options, or -1 if there are
        // none. Example: poll updatedAt 100 with options at 120 and 90 gives 120. An event with
        // updated_at 110 and an option at 130 gives 130, so 120 > 130 is false and the event is
        // applied.
        val currentUpdatedAt = maxOf(updatedAt, options.maxByOrNull { it.updatedAt }?.updatedAt ?: -1L)

        val eventUpdatedAt = maxOf(incomingUpdatedAt, incomingOptions.maxByOrNull { it.updatedAt }?.updatedAt ?: -1L)

        // The comparison is strictly greater, so an event with the same timestamp as the current
        // state is still applied.
        if (currentUpdatedAt > eventUpdatedAt) {
            Logger.infoFormat("current poll's updated at($updatedAt) is bigger than event's updated at($json).")
            return false
        }

        updateFromJson(json)

        // remove stale voteOptionIds
        val currentPollOptionIds = options.map { it.id }.toSet()
        val votedPollOptionIds = votedOptionIds.toSet()
        // After options are replaced, voted ids that point at options no longer present are
        // dropped. Duplicates are removed too, and the remaining ids keep their earlier order.
        votedOptionIds = (votedPollOptionIds intersect currentPollOptionIds).toList()

        return true
    }


    /**
     * Updates per-option vote counts from "updated_vote_counts" and returns true whenever the poll
     * id matches, even if no option was changed.
     */
    fun applyVoteEvent(event: PollVoteEvent): Boolean {
        val json = event.rawJson
        val incomingPollId = event.pollId
        val targetPollId = id
        if (targetPollId != incomingPollId) {
            Logger.warn("current poll id is $targetPollId but tried to apply VOTE with poll id $incomingPollId")
            return false
        }
        options.forEach { option ->
            val incomingTs = JsonHelper.getLongOrDefault(json, "ts", -1L)
            // These checks do not depend on the option, so a missing "ts" skips every option and
            // logs once per option.
            if (incomingPollId == -1L || incomingTs == -1L) {
                Logger.warn("malformed data from server:$json")
                return@forEach
            }
            // skip vote events older than the one already applied to this option
            if (option.lastVoteEventTs > incomingTs) {
                return@forEach
            }
            // The array is parsed again for each option. Non-object entries become null and are
            // filtered out, while entries with an invalid option_id or vote_count are only logged
            // and kept. The first entry whose option_id equals this option's id is applied.
            JsonHelper.getJsonArrayOrDefault(json, "updated_vote_counts", JsonArray(0))
                .map { it as? JsonObject }
                .map {
                    if (it == null) {
                        Logger.debugFormat("jsonObject is null")
                        return@map null
                    }
                    val optionId = JsonHelper.getLongOrDefault(it, "option_id", -1L)
                    if (optionId == -1L) {
                        Logger.debugFormat("optionId is invalid. jsonObject=$it")
                    }
                    val voteCount = JsonHelper.getLongOrDefault(it, "vote_count", -1L)
                    if (voteCount == -1L) {
                        Logger.debugFormat("voteCount is invalid. jsonObject=$it")
                    }
                    UpdatedVoteCount(optionId, voteCount)
                }
                .filterNotNull()
                .find { option.id == it.optionId }
                ?.let {
                    // Recording the event's ts here lets the check above skip an older event that
                    // arrives later for this option.
                    option.voteCount = it.voteCount
                    option.lastVoteEventTs = incomingTs
                }

        }
        // Runs even when no option matched, so any poll-level keys in the vote event JSON, such as
        // updated_at or voted_option_ids, overwrite the poll's fields.
        updateFromJson(json)
        return true
    }

    fun toJson(): JsonObject {
        return JsonObject().also {
            it.addProperty("id", this.id)
            it.addProperty("message_id", this.messageId)
            it.addProperty("title", this.title)
            // Gson stores a null value as JSON null, which PollDataFactory.fromJson turns back
            // into null data on read.
            it.add("data", data?.let {JsonObject().also {obj -> obj.addProperty("text", it.text)} })
            it.addProperty("voter_count", this.voterCount)
            val jsonArray = JsonArray()
            for (option in options) {
                jsonArray.add(option.toJson())
            }
            it.add("options", jsonArray)
            it.addProperty("created_by", this.createdBy)
            it.addProperty("allow_user_suggestion", this.allowUserSuggestion)
            it.addProperty("allow_multiple_votes", this.allowMultipleVotes)
            it.addProperty("created_at", this.createdAt)
            it.addProperty("updated_at", this.updatedAt)
            it.addProperty("close_at", this.closeAt)
            it.addProperty("status", status.value)
            val votedJsonArray = JsonArray()
            for (votedPollOptionId in votedOptionIds) {
                votedJsonArray.add(votedPollOptionId)
            }
            it.add("voted_option_ids", votedJsonArray)
        }
    }

    /**
     * Compares only id and messageId and requires an exact class match, so two snapshots of the
     * same poll with different titles or counts are equal.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other?.javaClass != Poll::class.java) return false
        other as Poll
        if(id != other.id) return false
        if(messageId != other.messageId) return false
        return true
    }

    /**
     * Combines the same two fields as equals, which keeps hashCode consistent with it.
     */
    override fun hashCode(): Int {
        var hash = id.hashCode()
        hash = 31 * hash + messageId.hashCode()
        return hash
    }

    companion object {
        const val typeId: Int = 0

        init {
            // Converter for typeId 0. Its fromJson takes the session context and poll manager from
            // ChatManager.getMainInstance(false), so reading a poll this way needs that instance.
            object : JsonConverter(typeId) {
                override fun toJson(value: Any): JsonObject {
                    return (value as Poll).toJson()
                }

                override fun fromJson(obj: JsonObject): Poll {
                    val main = ChatManager.getMainInstance(false)
                    return Poll.PollFactory.fromJson(main.context, main.getChannelManager().pollManager, obj)
                }


            }
        }
    }

    override fun toString(): String {
        return "Poll(" +
                "id=$id, " +
                "messageId=$messageId, " +
                "title='$title', " +
                "data=$data, " +
                "voterCount=$voterCount, " +
                "options=$options, " +
                "createdBy=$createdBy, " +
                "allowUserSuggestion=$allowUserSuggestion, " +
                "allowMultipleVotes=$allowMultipleVotes, " +
                "createdAt=$createdAt, " +
                "updatedAt=$updatedAt, " +
                "closeAt=$closeAt, " +
                "status=$status, " +
                "votedPollOptionIds=$votedOptionIds" +
                ")"
    }
}
