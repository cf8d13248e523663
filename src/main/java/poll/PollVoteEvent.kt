package poll

import com.google.gson.JsonObject

/**
 * Poll.applyVoteEvent orders votes by rawJson "ts". messageId is the message that carries the poll.
 */
class PollVoteEvent(
    val pollId: PollIdType,
    val messageId: MessageIdType,
    val rawJson: JsonObject
) {


    override fun toString(): String {
        return "PollVoteEvent(pollId=$pollId, rawJson=$rawJson)"
    }
}
