/*
 * Wraps a poll's text payload and gives it JSON conversion. The factory accepts any JsonElement
 * and returns null unless it is an object with a "text" string. The companion converter writes and
 * reads that single key.
 */
package poll

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.json.JsonHelper
import app.serialization.JsonConverter

data class PollData(
    val text: String
){
    companion object {
        const val typeId: Int = 0
        init {
            object : JsonConverter(typeId){
                override fun toJson(value: Any): JsonObject {
                    return JsonObject().also {
                        it.addProperty("text", (value as PollData).text)
                    }
                }

                override fun fromJson(obj: JsonObject): Any? {
                    return PollDataFactory.fromJson(obj)
                }
            }
        }
    }

    object PollDataFactory {
        /**
         * Poll also uses this for its "data" key, where a missing key, JSON null or a non-object
         * value each yield null.
         */
        fun fromJson(element: JsonElement?): PollData? {
            if (element != null && element.isJsonObject) {
                JsonHelper.getStringOrNull(element.asJsonObject, "text")?.let {
                    return PollData(it)
                }
            }
            return null
        }
    }

    /**
     * Equality and hash use only text, matching what the data class would generate.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PollData) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    override fun toString(): String {
        return "PollData(text=$text)"
    }
}
