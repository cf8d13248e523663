package poll

import com.google.gson.JsonObject

/**
 * Poll.applyUpdateEvent checks pollId and takes freshness from rawJson, not timestamp.
 */
class PollUpdateEvent(
    val pollId: PollIdType,
    val timestamp: TimeInMillis,
    val rawJson: JsonObject
) {


    override fun toString(): String {
        return "PollUpdateEvent(rawJson=$rawJson)"
    }

}
