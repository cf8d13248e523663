/*
 * Parses an emoji category, including its nested emoji list, from a Gson object. toJson writes it
 * back out, and the shared converter reuses that method. Equality and hashing rest on the numeric
 * id only.
 */
package app.message2

import app.json.JsonHelper
import app.serialization.JsonConverter
import app.util.HashUtils
import com.google.gson.JsonObject

class EmojiCategory(obj: JsonObject) {
    val id: Long = JsonHelper.getLongOrDefault(obj, "id", 0L)
    val name: String = JsonHelper.getStringOrDefault(obj, "name", "")
    val url: String = JsonHelper.getStringOrDefault(obj, "url", "")
    /**
     * Each entry of the emojis array becomes an Emoji, and the mapped list is copied into a
     * mutable ArrayList.
     */
    val emojis: ArrayList<Emoji> = JsonHelper.getObjectListOrEmpty(obj, "emojis")
        .map { Emoji(it) }
        .let { ArrayList(it) }

    fun toJson(): JsonObject {
        val json = JsonObject()
        json.addProperty("id", id)
        json.addProperty("name", name)
        json.addProperty("url", url)

        // Iteration holds the list's monitor, so writers that also lock on emojis cannot change it
        // mid-serialization.
        synchronized(emojis) {
            val emojiList = emojis.map { emoji ->
                JsonObject().apply {
                    addProperty("key", emoji.key)
                    addProperty("url", emoji.url)
                }
            }
            JsonHelper.addCollectionIfNotEmpty(json, "emojis", emojiList)
        }

        return json
    }

    override fun equals(other: Any?): Boolean {
        if (other != null && other.javaClass == this.javaClass) {
            // A missing id defaults to 0, so two categories that both lack an id compare equal
            // whatever their name or emojis.
            return this.id == (other as EmojiCategory).id
        }
        return false
    }

    override fun hashCode(): Int {
        return HashUtils.hash(id)
    }

    override fun toString(): String {
        return "EmojiCategory{id='$id', name='$name', url='$url', emojis=$emojis}"
    }

    companion object {
        val JSON_CONVERTER: JsonConverter = object : JsonConverter(0) {
            override fun fromJson(jsonObject: JsonObject): EmojiCategory? {
                return EmojiCategory(jsonObject)
            }

            override fun toJson(value: Any): JsonObject {
                val emojiCategory = value as EmojiCategory
                return emojiCategory.toJson()
            }
        }
    }
}
