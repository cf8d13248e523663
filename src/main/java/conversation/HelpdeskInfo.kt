/*
 * Reads a helpdesk type and ticket status from JSON, both defaulting to an empty string, and
 * compares instances by those two values.
 */
package conversation

import com.google.gson.JsonObject
import app.json.getStringOrDefault

internal class HelpdeskInfo(value: JsonObject) {
    val type = value.getStringOrDefault("type", "")
    val ticketStatus = value.getStringOrDefault("ticket_status", "")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HelpdeskInfo) return false

        // Both fields are non-null, so plain inequality checks are enough and hashCode needs no
        // null handling.
        if (this.type != other.type) return false
        if (this.ticketStatus != other.ticketStatus) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + ticketStatus.hashCode()
        return result
    }

    override fun toString(): String {
        return "HelpdeskInfoImpl(type=$type, ticketStatus=$ticketStatus)"
    }
}
