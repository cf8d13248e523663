package androidx.appcompat.widget

import app.json.addAnyProperty
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Collection helpers of the chat client (kept under the name its callers import).
 */
object o_2 {
    /**
     * The collection as a JSON array. Elements are converted as JsonObject.addAnyProperty converts
     * values (numbers, strings, booleans, chars, JSON elements, maps, nested collections); null and
     * elements of other types are left out.
     */
    @JvmStatic
    fun o(values: Collection<*>): JsonArray {
        val array = JsonArray()
        for (value in values) {
            val holder = JsonObject()
            holder.addAnyProperty("v", value)
            holder.get("v")?.let { array.add(it) }
        }
        return array
    }

    /** Adds every element of the array to the list. */
    @JvmStatic
    fun p(array: JsonArray, list: MutableList<JsonElement>) {
        for (element in array) {
            list.add(element)
        }
    }
}

/** The collection as a JSON array, as [o_2.o] converts it. */
fun Collection<*>.toJsonArray(): JsonArray = o_2.o(this)
