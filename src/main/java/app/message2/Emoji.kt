/*
 * Holds an emoji's key and url read from a Gson object, and writes them back through a shared
 * JsonConverter. Identity rests on the key alone, so equals and hashCode both ignore url.
 */
package app.message2

import app.json.JsonHelper
import app.serialization.JsonConverter
import app.util.HashUtils
import com.google.gson.JsonObject

class Emoji(obj: JsonObject) {
    val key: String
    val url: String

    init {
        // A missing key or url falls back to an empty string rather than failing construction.
        key = JsonHelper.getStringOrDefault(obj, "key", "")
        url = JsonHelper.getStringOrDefault(obj, "url", "")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other::class.java) {
            return false
        }
        // Two emojis with the same key but different urls compare equal, which matches the
        // key-only hashCode.
        if (key != (other as Emoji).key) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return HashUtils.hash(key)
    }

    override fun toString(): String {
        return "Emoji(key='$key', url='$url')"
    }

    companion object {
        val JSON_CONVERTER: JsonConverter = object : JsonConverter(0) {
            override fun fromJson(jsonObject: JsonObject): Emoji? {
                return Emoji(jsonObject)
            }

            override fun toJson(value: Any): JsonObject {
                // The unchecked cast throws ClassCastException when handed anything other than an
                // Emoji.
                val emoji = value as Emoji
                val json = JsonObject()
                json.addProperty("key", emoji.key)
                json.addProperty("url", emoji.url)
                return json.asJsonObject
            }
        }
    }
}
