/*
 * Lets Gson write and read values of type T through a JsonConverter. serialize hands the value to
 * converter.toJson, and deserialize hands a JSON object to converter.fromJson. The Gson contexts
 * and types are not used.
 */
package app.serialization

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * A Gson adapter that writes and reads objects of type T through their [JsonConverter].
 */
open class JsonCreator<T : Any>(private val converter: JsonConverter) : JsonSerializer<T>, JsonDeserializer<T> {

    override fun serialize(src: T, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        converter.toJson(src)

    /**
     * Any element that is not an object (JSON null, a primitive or an array) gives null without
     * calling the converter. The cast to T is unchecked, so a mismatched result fails only where
     * it is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): T? =
        if (json.isJsonObject) converter.fromJson(json.asJsonObject) as T? else null
}
