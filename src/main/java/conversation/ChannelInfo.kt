/*
 * Wraps the channel part of a conversation JSON object, reading its URL and last message
 * timestamp, and compares instances by both values.
 */
package conversation

import com.google.gson.JsonObject
import app.json.getLongOrDefault
import app.json.getString

internal class ChannelInfo(value: JsonObject) {
    val url = value.getString("channel_url")
    /**
     * Falls back to 0 when no timestamp is read, so two channels that both lack it still compare
     * equal on this field.
     */
    val lastMessageTs = value.getLongOrDefault("last_message_ts", 0L)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ChannelInfo) {
            if (this.url == other.url) {
                return (this.lastMessageTs == other.lastMessageTs)
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + lastMessageTs.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConversationChannelInfo(url=$url, lastMessageTs=$lastMessageTs)"
    }
}
