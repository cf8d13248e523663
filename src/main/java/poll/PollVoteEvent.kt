package poll

import com.google.gson.JsonObject

/**
 * Poll.applyVoteEvent orders votes by rawJson "ts", not timestamp.
 */
class PollVoteEvent(
    val pollId: PollIdType,
    val timestamp: TimeInMillis,
    val rawJson: JsonObject
) {


    override fun toString(): String {
        return "PollVoteEvent(pollId=$pollId, rawJson=$rawJson)"
    }
}
