package app.serialization

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import logging.Logger

/**
 * Turns an object of the chat client (user, member, channel, message, poll...) into its JSON and
 * back, and into the bytes that the local cache stores. [typeId] tells the kinds of objects apart.
 */
abstract class JsonConverter(val typeId: Int) {

    abstract fun toJson(value: Any): JsonObject

    abstract fun fromJson(obj: JsonObject): Any?

    fun toJsonTree(value: Any): JsonElement = toJson(value)

    /** The object as UTF-8 JSON bytes. */
    fun serialize(value: Any): ByteArray = toJson(value).toString().toByteArray(Charsets.UTF_8)

    /** The object read from bytes written by [serialize]; null when they are no JSON object. */
    fun deserialize(bytes: ByteArray?): Any? = convert(bytes)?.let { fromJson(it) }

    /** The JSON object read from bytes written by [serialize]; null when they are no JSON object. */
    fun convert(bytes: ByteArray?): JsonObject? {
        if (bytes == null) return null
        return try {
            JsonParser.parseString(String(bytes, Charsets.UTF_8)).asJsonObject
        } catch (e: Exception) {
            Logger.w("Failed to deserialize ${bytes.size} bytes: $e")
            null
        }
    }

    fun fromBytes(bytes: ByteArray?): Any? = deserialize(bytes)
}
