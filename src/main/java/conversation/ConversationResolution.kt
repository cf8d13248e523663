/*
 * Reads whether a conversation is resolved and who determined it, defaulting to false and an empty
 * string, and compares instances by both values.
 */
package conversation

import com.google.gson.JsonObject
import app.json.getBooleanOrDefault
import app.json.getStringOrDefault

internal class ConversationResolution(value: JsonObject) {
    val isResolved = value.getBooleanOrDefault("is_resolved", false)
    val determinedBy = value.getStringOrDefault("determined_by", "")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConversationResolution) return false

        if (this.isResolved != other.isResolved) return false
        return (this.determinedBy == other.determinedBy)
    }

    override fun hashCode(): Int {
        // The boolean seeds the hash as 1 or 0, so a resolved and an unresolved value with the
        // same determinedBy get hashes exactly 31 apart.
        var result = if (isResolved) 1 else 0
        result = 31 * result + determinedBy.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConversationResolution(isResolved=$isResolved, determinedBy=$determinedBy)"
    }
}
