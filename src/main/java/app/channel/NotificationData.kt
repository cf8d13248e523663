/*
 * Parses a notification's label, template key, template variables and tags from a Gson JsonObject
 * once, when it is constructed.
 */
package app.channel

import app.json.JsonHelper
import app.json.toStringMap
import com.google.gson.JsonObject

internal class NotificationData(obj: JsonObject) {
    val label: String = JsonHelper.getStringOrDefault(obj, "label", "")
    val templateKey: String = JsonHelper.getStringOrDefault(obj, "template_key", "")
    /**
     * Falls back to an empty JsonObject before conversion to a string map.
     */
    val templateVariables =
        JsonHelper.getJsonObjectOrDefault(obj, "template_variables", JsonObject())
            .toStringMap()
    /**
     * A null result from getElementList becomes an empty list.
     */
    val tags =
        JsonHelper.getElementList(obj, "tags") ?: listOf()

    override fun toString(): String =
        "NotificationData(label='$label', templateKey='$templateKey', templateVariables=$templateVariables, tags=$tags)"
}
