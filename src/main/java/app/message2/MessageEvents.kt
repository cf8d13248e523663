/*
 * Reads three event flags from JSON, each true when its key is absent, and compares them by value.
 */
package app.message2

import com.google.gson.JsonObject
import app.json.getBooleanOrDefault

/**
 * The flags cannot change after construction, so the hash stays stable while an instance sits in a
 * set or map.
 */
class MessageEvents internal constructor(o: JsonObject) {
    val sendPushNotification: Boolean =
        o.getBooleanOrDefault("send_push_notification", true)
    val updateUnreadCount: Boolean =
        o.getBooleanOrDefault("update_unread_count", true)
    val updateLastMessage: Boolean =
        o.getBooleanOrDefault("update_last_message", true)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is MessageEvents) return false

        if (sendPushNotification != other.sendPushNotification) return false
        if (updateUnreadCount != other.updateUnreadCount) return false
        if (updateLastMessage != other.updateLastMessage) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the flags the way a list of three values is hashed. All true gives
        // (1*31+1)*31+1 = 993, and all false gives 0.
        var result = if (sendPushNotification) 1 else 0
        result = 31 * result + (if (updateUnreadCount) 1 else 0)
        result = 31 * result + (if (updateLastMessage) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "MessageEvents(sendPushNotification=$sendPushNotification, updateUnreadCount=$updateUnreadCount, updateLastMessage=$updateLastMessage)"
    }
}
