/*
 * Holds a conversation's handoff details from JSON: a type, an optional ticket id and a timestamp,
 * and compares instances by all three.
 */
package conversation

import com.google.gson.JsonObject
import app.json.getLongOrDefault
import app.json.getStringOrDefault
import app.json.getStringOrNull

internal class Handoff(value: JsonObject) {
    /**
     * type defaults to empty and timestamp to 0, while ticketId alone stays nullable, which is why
     * only it gets a null-safe hash term.
     */
    val type = value.getStringOrDefault("type", "")
    val ticketId = value.getStringOrNull ("ticket_id")
    val timestamp = value.getLongOrDefault("timestamp", 0L)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Handoff) return false

        if (this.type != other.type) return false
        if (this.ticketId != other.ticketId) return false
        return this.timestamp == other.timestamp
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (ticketId?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "Handoff(type=$type, ticketId=$ticketId, timestamp=$timestamp)"
    }
}
