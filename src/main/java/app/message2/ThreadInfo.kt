package app.message2

import app.json.getIntOrDefault
import app.json.getLongOrDefault
import com.google.gson.JsonObject

/** The replies of a parent message: how many, when the last came, and when this was updated. */
class ThreadInfo(obj: JsonObject) {
    var replyCount: Int = obj.getIntOrDefault("reply_count", 0)
        private set
    var lastRepliedAt: Long = obj.getLongOrDefault("last_replied_at", 0L)
        private set
    var updatedAt: Long = obj.getLongOrDefault("updated_at", 0L)
        private set

    /** Takes the other's values when they are newer; true when it did. */
    fun merge(other: ThreadInfo): Boolean {
        if (other.updatedAt <= updatedAt) return false
        replyCount = other.replyCount
        lastRepliedAt = other.lastRepliedAt
        updatedAt = other.updatedAt
        return true
    }

    fun toJson(): JsonObject = JsonObject().apply {
        addProperty("reply_count", replyCount)
        addProperty("last_replied_at", lastRepliedAt)
        addProperty("updated_at", updatedAt)
    }

    override fun toString(): String = "ThreadInfo(replyCount=$replyCount, lastRepliedAt=$lastRepliedAt, updatedAt=$updatedAt)"
}
