package app.message2

import app.json.getLongOrDefault
import app.json.getStringOrDefault
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * One reaction key of a message and the users who reacted with it. Each user's last change time
 * is kept, so an event older than the one already applied for that user changes nothing.
 */
class Reaction(val key: String, userIds: List<String>, updatedAt: Long) {
    private val users = LinkedHashSet(userIds)
    private val userUpdatedAt = userIds.associateWithTo(HashMap<String, Long>()) { updatedAt }

    var updatedAt: Long = updatedAt
        private set

    constructor(obj: JsonObject) : this(
        obj.getStringOrDefault("key", ""),
        obj.getAsJsonArray("user_ids")?.mapNotNull { if (it.isJsonPrimitive) it.asString else null } ?: emptyList(),
        obj.getLongOrDefault("updated_at", 0L)
    )

    constructor(event: ReactionEvent) : this(event.key, emptyList(), event.updatedAt)

    val userIds: List<String> @Synchronized get() = users.toList()

    /** Whether nobody reacts with this key any more. */
    val isEmpty: Boolean @Synchronized get() = users.isEmpty()

    /** Applies an event of this key; true when the users changed. */
    @Synchronized
    fun merge(event: ReactionEvent): Boolean {
        if (event.key != key) return false
        val last = userUpdatedAt[event.userId]
        if (last != null && last > event.updatedAt) return false
        userUpdatedAt[event.userId] = event.updatedAt
        if (event.updatedAt > updatedAt) updatedAt = event.updatedAt
        return when (event.operation) {
            ReactionAction.ADD -> users.add(event.userId)
            ReactionAction.DELETE -> users.remove(event.userId)
        }
    }

    @Synchronized
    fun toJson(): JsonObject = JsonObject().apply {
        addProperty("key", key)
        add("user_ids", JsonArray().also { array -> users.forEach { array.add(it) } })
        addProperty("updated_at", updatedAt)
    }

    override fun toString(): String = "Reaction(key='$key', userIds=$userIds, updatedAt=$updatedAt)"
}
