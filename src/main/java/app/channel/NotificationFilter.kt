/*
 * Reads a notification filter's id, name and default flag from a Gson JsonObject, then derives the
 * key that addresses it, lazily through MiscUtils.createLazy.
 */
package app.channel

import app.callbacks.MiscUtils
import app.json.JsonHelper
import com.google.gson.JsonObject

class NotificationFilter(obj: JsonObject) {
    val id: Long = JsonHelper.getLongOrDefault(obj, "id", 0L)
    val name = JsonHelper.getStringOrDefault(obj, "name", "")
    val isDefault = JsonHelper.getBooleanOrDefault(obj, "is_default", false)

    // The default filter is addressed as "*", any other one by its id.
    val customType =
        MiscUtils.createLazy {
            // For example, id 42 and not default gives "42", while a default filter gives "*"
            // whatever its id.
            if (isDefault) "*" else id.toString()
        }

    /**
     * Reading customType.value here computes the key if it has not been computed yet.
     */
    override fun toString(): String =
        "NotificationFilter(id='$id', name='$name', isDefault=$isDefault, customType=${customType.value})"
}
