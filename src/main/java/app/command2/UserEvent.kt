/*
 * Wraps a USEV json: cat is mapped to a CommandCategory at construction, falling back to
 * CATEGORY_NONE when missing or unknown. The friend list and the blocker and blockee under data
 * are built as AuthUser objects only on first access. Equality and hash use only the category, so
 * two events of the same category with different data are equal.
 */
package app.command2

import app.connection.SessionConfig
import app.json.JsonHelper
import app.util.HashUtils
import app.session.AuthUser
import app.session.CommandCategory
import com.google.gson.JsonObject

class UserEvent(private val context: SessionConfig, val json: JsonObject) {
    val category = JsonHelper.getIntOrDefault(json, "cat", 0).let { cat ->
        CommandCategory.entries.firstOrNull { it.category == cat } ?: CommandCategory.CATEGORY_NONE
    }

    private val data: JsonObject? = JsonHelper.getJsonObjectOrNull(json, "data")

    // FRIENDS AGGREGATED
    val friendDiscoveries: Lazy<List<AuthUser>> = lazy {
        // Without a data object the list is empty rather than null.
        data?.let {
            JsonHelper.getObjectListOrEmpty(it, "friend_discoveries")
                .map { obj -> AuthUser(context, obj) }
        } ?: emptyList()
    }


    // FRIENDS BLOCKED / UNBLOCKED
    val blocker: Lazy<AuthUser?> = lazy {
        // Null when data or its blocker object is missing; blockee below follows the same rule.
        data?.let { JsonHelper.getJsonObjectOrNull(it, "blocker")?.let { obj -> AuthUser(context, obj) } }
    }
    val blockee: Lazy<AuthUser?> = lazy {
        data?.let { JsonHelper.getJsonObjectOrNull(it, "blockee")?.let { obj -> AuthUser(context, obj) } }
    }




    override fun equals(other: Any?): Boolean = (other as? UserEvent)?.category == category

    override fun hashCode(): Int = HashUtils.hash(category)

    override fun toString(): String = "UserEvent{obj=$json, category=$category}"
}
