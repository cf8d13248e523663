package poll

import com.google.gson.JsonObject

/**
 * Poll.applyUpdateEvent checks pollId and takes freshness from rawJson; messageId is the message that carries the poll.
 */
class PollUpdateEvent(
    val pollId: PollIdType,
    val messageId: MessageIdType,
    val rawJson: JsonObject
) {


    override fun toString(): String {
        return "PollUpdateEvent(rawJson=$rawJson)"
    }

}
