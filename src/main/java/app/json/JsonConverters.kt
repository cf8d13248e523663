package app.json

import app.connection.GsonHolder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import logging.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

/** The text of a primitive, or null for JSON null, objects and arrays. */
fun JsonElement.toStringOrNull(): String? = convertOrNull(String::class.java.simpleName) {
    if (isJsonPrimitive) asString else null
}

fun JsonElement.toIntOrNull(): Int? = convertOrNull(Int::class.java.simpleName) {
    if (isJsonPrimitive) asInt else null
}

fun JsonElement.toLongOrNull(): Long? = convertOrNull(Long::class.java.simpleName) {
    if (isJsonPrimitive) asLong else null
}

fun JsonElement.toJsonObjectOrNull(): JsonObject? = if (isJsonObject) asJsonObject else null

fun JsonElement.asJsonObjectOrNull(): JsonObject? = toJsonObjectOrNull()

fun JsonElement.toJsonArrayOrNull(): JsonArray? = if (isJsonArray) asJsonArray else null

/** The object as the JSON body of a request. */
fun JsonObject.toRequestBody(): RequestBody = GsonHolder.gson.toJson(this).toRequestBody(JSON_MEDIA_TYPE)

fun JsonObject.toTask(): RequestBody = toRequestBody()

/**
 * A value that cannot be read as the expected type gives null, and is logged.
 */
private inline fun <T> JsonElement.convertOrNull(type: String, read: JsonElement.() -> T?): T? =
    try {
        read()
    } catch (e: Exception) {
        Logger.log("Expected [$type] value in $this.")
        null
    }

/**
 * The converters above, for the callers that pass the element first.
 */
object JsonConverters {
    @JvmStatic
    fun toStringOrNull(element: JsonElement): String? = element.toStringOrNull()

    @JvmStatic
    fun toJsonObjectOrNull(element: JsonElement?): JsonObject? = element?.toJsonObjectOrNull()

    @JvmStatic
    fun asJsonObjectOrNull(element: JsonElement?): JsonObject? = element?.asJsonObjectOrNull()

    @JvmStatic
    fun toRequestBody(obj: JsonObject): RequestBody = obj.toRequestBody()

    @JvmStatic
    fun toTask(obj: JsonObject): RequestBody = obj.toTask()
}
