@file:JvmName("JsonExtensions")

package app.json

import androidx.appcompat.widget.CollectionJson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import exception.MissingFieldException
import logging.Logger
import app.provider.putIfNotNull

fun JsonObject.addStringIfNotEmpty(key: String, value: String?) {
    // Null and "" are skipped, but whitespace-only text is still added.
    if (value != null && value.isNotEmpty()) {
        addAnyProperty(key, value)
    }
}

fun JsonObject.addCollectionIfNotEmpty(key: String, value: Collection<*>?) {
    if (value != null && value.isNotEmpty()) {
        addAnyProperty(key, value)
    }
}

/**
 * Добавляет значение в JsonObject с учётом его типа: примитивы, коллекции, карты и JsonElement.
 * Значения других типов и null пропускаются.
 */
fun JsonObject.addAnyProperty(key: String, value: Any?) {
    // Nested maps and collections are converted recursively. Values of any other type are
    // dropped silently.
    when (value) {
        is Number -> addProperty(key, value)
        is String -> addProperty(key, value)
        is Boolean -> addProperty(key, value)
        is Char -> addProperty(key, value)
        is Collection<*> -> add(key, CollectionJson.toJsonArray(value))
        is JsonElement -> add(key, value)
        is Map<*, *> -> add(key, value.toJsonObject())
    }
}

/**
 * Строит JsonObject из записей карты; ключи приводятся к строке.
 */
fun Map<*, *>.toJsonObject(): JsonObject {
    val obj = JsonObject()
    for (entry in this) {
        // Keys go through toString, so a null key becomes "null". When two keys give the
        // same string, the later entry overwrites the earlier one.
        obj.addAnyProperty(entry.key.toString(), entry.value)
    }
    return obj
}

fun JsonObject.toStringMap(): LinkedHashMap<String, String> = LinkedHashMap<String, String>().also {
    for (entry in entrySet()) {
        // Entries whose conversion yields null are left out. LinkedHashMap keeps the
        // object's key order.
        it.putIfNotNull(entry.key, entry.value.toStringOrNull())
    }
}

fun JsonObject.toIntMap(): LinkedHashMap<String, Int> = LinkedHashMap<String, Int>().also {
    for (entry in entrySet()) {
        it.putIfNotNull(entry.key, entry.value.toIntOrNull())
    }
}

fun JsonObject.toLongMap(): LinkedHashMap<String, Long> = LinkedHashMap<String, Long>().also {
    for (entry in entrySet()) {
        it.putIfNotNull(entry.key, entry.value.toLongOrNull())
    }
}

fun JsonObject.toJsonArrayMap(): LinkedHashMap<String, JsonArray> = LinkedHashMap<String, JsonArray>().also {
    for (entry in entrySet()) {
        it.putIfNotNull(entry.key, entry.value.toJsonArrayOrNull())
    }
}

fun JsonObject.toJsonElementMap(): LinkedHashMap<String, JsonElement> = LinkedHashMap<String, JsonElement>().also {
    for (entry in entrySet()) {
        // Every entry is kept, including JSON null elements.
        it[entry.key] = entry.value
    }
}

fun JsonObject.getStringOrNull(key: String): String? = get(key)?.toStringOrNull()

/**
 * Бросает [MissingFieldException], если строкового значения по ключу нет.
 */
fun JsonObject.getString(key: String): String =
    getStringOrNull(key) ?: throw MissingFieldException(expectedValueMessage("String", key))

fun JsonObject.getStringOrDefault(key: String, default: String): String = getStringOrNull(key) ?: default

/**
 * The message embeds the whole object through toString.
 */
fun JsonObject.expectedValueMessage(expectedFormat: String, key: String): String =
    "Expected $expectedFormat value with key=$key in $this."

fun JsonObject.getIntOrNull(key: String): Int? = get(key)?.toIntOrNull()

fun JsonObject.getIntOrDefault(key: String, default: Int): Int = getIntOrNull(key) ?: default

fun JsonObject.getLongOrNull(key: String): Long? = get(key)?.toLongOrNull()

fun JsonObject.getLongOrDefault(key: String, default: Long): Long = getLongOrNull(key) ?: default

/**
 * Возвращает null, если ключа нет или значение не читается как boolean (в этом случае пишется в лог).
 */
fun JsonObject.getBooleanOrNull(key: String): Boolean? {
    val element = get(key) ?: return null
    val type = Boolean::class
    return try {
        // Gson reads a string or number primitive as boolean text instead of throwing. Any
        // text other than "true" in any case yields false, so the catch mostly sees
        // non-primitive elements.
        element.asBoolean
    } catch (e: Exception) {
        Logger.log("Expected [$type] value in $element.")
        null
    }
}

fun JsonObject.getBooleanOrDefault(key: String, default: Boolean): Boolean = getBooleanOrNull(key) ?: default

/**
 * Возвращает null, если ключа нет или значение не читается как float (в этом случае пишется в лог).
 */
fun JsonObject.getFloatOrNull(key: String): Float? {
    val element = get(key) ?: return null
    val type = Float::class
    return try {
        // A non-numeric string throws NumberFormatException here and yields null.
        element.asFloat
    } catch (e: Exception) {
        Logger.log("Expected [$type] value in $element.")
        null
    }
}

fun JsonObject.getJsonObjectOrNull(key: String): JsonObject? = get(key)?.toJsonObjectOrNull()

fun JsonObject.getJsonObjectOrDefault(key: String, default: JsonObject): JsonObject =
    getJsonObjectOrNull(key) ?: default

fun JsonObject.getJsonArrayOrNull(key: String): JsonArray? = get(key)?.toJsonArrayOrNull()

fun JsonObject.getJsonArrayOrDefault(key: String, default: JsonArray): JsonArray =
    getJsonArrayOrNull(key) ?: default

fun JsonObject.getObjectListOrEmpty(key: String): List<JsonObject> = getObjectList(key) ?: emptyList()

/**
 * Элементы массива по ключу, являющиеся объектами; прочие элементы пропускаются.
 */
fun JsonObject.getObjectList(key: String): ArrayList<JsonObject>? {
    // Returns null when the key is missing or not an array. An array with no object
    // elements gives an empty list, and the OrEmpty variant merges both cases.
    val array = getJsonArrayOrNull(key) ?: return null
    val list = ArrayList<JsonObject>()
    for (element in array) {
        val obj = element.toJsonObjectOrNull()
        if (obj != null) {
            list.add(obj)
        }
    }
    return list
}

fun JsonObject.getLongListOrEmpty(key: String): List<Long> = getLongList(key) ?: emptyList()

/**
 * Элементы массива по ключу, читаемые как long; прочие элементы пропускаются.
 */
fun JsonObject.getLongList(key: String): ArrayList<Long>? {
    // Same rule as getObjectList: null for a missing key or a non-array, and unconvertible
    // elements are skipped.
    val array = getJsonArrayOrNull(key) ?: return null
    val list = ArrayList<Long>()
    for (element in array) {
        val value = element.toLongOrNull()
        if (value != null) {
            list.add(value)
        }
    }
    return list
}

fun JsonObject.getElementListOrEmpty(key: String): List<JsonElement> = getElementList(key) ?: emptyList()

fun JsonObject.getElementList(key: String): ArrayList<JsonElement>? {
    val array = getJsonArrayOrNull(key) ?: return null
    val list = ArrayList<JsonElement>()
    list.addAll(array)
    return list
}


/** The message of a missing or unreadable value, under the name some callers use. */
fun JsonObject.missingFieldMessage(expectedFormat: String, key: String): String =
    expectedValueMessage(expectedFormat, key)

/** The string elements of the array under the key; other elements are skipped. */
fun JsonObject.getStringListOrEmpty(key: String): List<String> =
    getElementListOrEmpty(key).mapNotNull { it.toStringOrNull() }

/** The values as a JSON array, converted as [androidx.appcompat.widget.CollectionJson.toJsonArray] converts them. */
fun jsonArrayOf(values: Collection<*>): JsonArray = androidx.appcompat.widget.CollectionJson.toJsonArray(values)
