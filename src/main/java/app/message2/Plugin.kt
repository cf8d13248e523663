/*
 * A plugin entry with a vendor, a type and a string-to-string detail map, turned into JSON by
 * toJson and read back by Deserializer. Deserializing fills a missing vendor or type with an empty
 * string and flattens every detail value to a string. The companion's init block builds a
 * JsonConverter that uses both paths.
 */
package app.message2

import app.collections.CollectionUtils
import app.serialization.JsonConverter
import app.json.JsonHelper
import com.google.gson.JsonElement
import com.google.gson.JsonObject

data class Plugin(
    val vendor: String,
    val type: String,
    val detail: LinkedHashMap<String, String>
) {
    fun toJson(): JsonObject {
        return JsonObject().also {
            it.addProperty("vendor", vendor)
            it.addProperty("type", type)
            it.add("detail", JsonHelper.toJsonObject(detail))
        }
    }

    override fun toString(): String {
        return "Plugin(vendor='" + vendor + "', type='" + type + "', detail=" + detail + ')'
    }

    object Deserializer {
        fun deserialize(element: JsonElement): Plugin {
            // The cast to a JSON object throws if the element is not one.
            val obj = element.asJsonObject

            // Without a "detail" object the plugin gets an empty map, while vendor and type are
            // still read.
            val detail = JsonHelper.getJsonObjectOrNull(obj, "detail") ?: return Plugin(
                JsonHelper.getStringOrDefault(obj, "vendor", ""),
                JsonHelper.getStringOrDefault(obj, "type", ""),
                LinkedHashMap()
            )
            val map: LinkedHashMap<String, JsonElement> =
                JsonHelper.toJsonElementMap(detail)

            // The map is pre-sized from the entry count through CollectionUtils.mapCapacity.
            val outMap = LinkedHashMap<String, String>(
                CollectionUtils.mapCapacity(
                    map.size
                )
            )
            for ((key, value) in map) {
                // Primitives keep their plain string and anything else becomes JSON text: "v": 3
                // gives "3", "v": "x" gives x without quotes, and "v": {"a":1} gives {"a":1} as
                // text.
                outMap[key] = when (value.isJsonPrimitive) {
                    true -> value.asString
                    else -> value.toString()
                }
            }

            // The map is copied into a new LinkedHashMap, which keeps the key order of the source
            // JSON.
            return Plugin(
                JsonHelper.getStringOrDefault(obj, "vendor", ""),
                JsonHelper.getStringOrDefault(obj, "type", ""),
                LinkedHashMap(outMap)
            )
        }
    }

    companion object {
        const val VERSION: Int = 0

        init {
            object : JsonConverter(0) {
                override fun toJson(instance: Any): JsonObject {
                    return (instance as Plugin).toJson().asJsonObject
                }

                override fun fromJson(obj: JsonObject): Any {
                    return Plugin.Deserializer.deserialize(obj)
                }
            }
        }
    }
}
