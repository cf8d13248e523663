package androidx.appcompat.widget

import app.json.addAnyProperty
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Collections of the chat client as JSON arrays.
 */
object CollectionJson {
    /**
     * The collection as a JSON array. Elements are converted as JsonObject.addAnyProperty converts
     * values (numbers, strings, booleans, chars, JSON elements, maps, nested collections); null and
     * elements of other types are left out.
     */
    @JvmStatic
    fun toJsonArray(values: Collection<*>): JsonArray {
        val array = JsonArray()
        for (value in values) {
            val holder = JsonObject()
            holder.addAnyProperty("v", value)
            holder.get("v")?.let { array.add(it) }
        }
        return array
    }
}

/** The collection as a JSON array, as [CollectionJson.toJsonArray] converts it. */
fun Collection<*>.toJsonArray(): JsonArray = CollectionJson.toJsonArray(this)
