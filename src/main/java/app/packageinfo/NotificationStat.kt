/*
 * Serialises a notification action event as a Stat of type NOTIFICATION_STATS, putting its own
 * fields in a nested "data" object inside the base Stat JSON.
 */
package app.packageinfo

import app.json.JsonHelper
import app.stats2.Stat
import app.stats2.StatType
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * A notification event (an action on a notification message: impression, click...) that the app
 * reports through AppUtils.trackNotificationStats; its fields go under "data".
 */
class NotificationStat(
    val action: String,
    val templateKey: String,
    val channelUrl: String,
    val tags: List<*>,
    val messageId: Long,
    val source: String,
    val messageTs: Long,
    val notificationEventDeadline: Long?,
) : Stat(StatType.NOTIFICATION_STATS) {

    override fun toJsonObject(): JsonObject {
        val data = JsonObject()
        data.addProperty("action", action)
        data.addProperty("template_key", templateKey)
        data.addProperty("channel_url", channelUrl)
        // Each tag becomes its toString() text, and a null tag is added as a JSON null, so the
        // list keeps its length and order.
        data.add("tags", JsonArray().apply { tags.forEach { add(it?.toString()) } })
        data.addProperty("message_id", messageId)
        data.addProperty("source", source)
        data.addProperty("message_ts", messageTs)
        JsonHelper.addAnyProperty(data, "notification_event_deadline", notificationEventDeadline)
        // The base fields come from Stat first, and the data object is attached last under "data".
        val result = super.toJsonObject()
        result.add("data", data)
        return result
    }
}
