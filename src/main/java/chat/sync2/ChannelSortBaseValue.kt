/*
 * Snapshot of a channel's id, creation time, last message, name and url, compared by value over
 * all five fields.
 */
package chat.sync2

import app.message2.BaseMessage

internal class ChannelSortBaseValue(
        val id: Long?,
        val createdAt: Long,
        val lastMessage: BaseMessage?,
        val name: String,
        val url: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelSortBaseValue) return false

        if (id != other.id) return false
        if (createdAt != other.createdAt) return false
        if (lastMessage != other.lastMessage) return false
        if (name != other.name) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id and a null last message each hash as 0, which keeps hashCode consistent with
        // equals.
        var result = id?.hashCode() ?: 0
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + (lastMessage?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String {
        // Omits the id and shows only the last message's summary, or null when there is none.
        return "GroupChannelSortData(createdAt=$createdAt, lastMessage=${lastMessage?.summary()}, name='$name', url='$url')"
    }
}
