package app.settings

import app.json.getBooleanOrDefault
import app.json.getJsonObjectOrNull
import app.json.getLongOrDefault
import app.json.getStringOrNull
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * One page of the app configs of the settings API: the configs by name (e.g.
 * "message_purge_offset"), the timestamp of the page, and the token of the next page while
 * has_more is set.
 */
class AppSettings(json: JsonObject) {
    val configs: Map<String, JsonElement> =
        json.getJsonObjectOrNull("configs")?.entrySet()?.associate { it.key to it.value } ?: emptyMap()

    val ts: Long = json.getLongOrDefault("ts", 0L)

    val token: String? = json.getStringOrNull("next")

    val hasMore: Boolean = json.getBooleanOrDefault("has_more", false)

    override fun toString(): String = "AppSettings(configs=$configs, ts=$ts, token=$token, hasMore=$hasMore)"
}
