package app.util

import androidx.appcompat.widget.CollectionJson
import com.google.gson.JsonArray
import com.google.gson.JsonParser

/** Conversions between string lists and their JSON forms. */
object CollectionConverter {

    /** The values as a JSON array, converted as [CollectionJson.toJsonArray] converts them. */
    @JvmStatic
    fun toJsonArray(values: Collection<*>): JsonArray = CollectionJson.toJsonArray(values)

    /**
     * The strings of a JSON array text, e.g. "[\"a\",\"b\"]" gives [a, b]; a text that is not a
     * JSON array is one value.
     */
    @JvmStatic
    fun toStringList(json: String): List<String> {
        val element = try {
            JsonParser.parseString(json)
        } catch (e: Exception) {
            null
        }
        if (element == null || !element.isJsonArray) return listOf(json)
        return element.asJsonArray.map { if (it.isJsonPrimitive) it.asString else it.toString() }
    }
}
