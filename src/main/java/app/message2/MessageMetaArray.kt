/*
 * Holds a key with a list of strings that can grow, and writes them to JSON as an object with
 * "key" and "value" properties. Every access to the list is synchronized on the instance. Identity
 * is by key alone, so two arrays with the same key are equal whatever values they hold. The nested
 * Gson adapter serializes through toJsonObject and deserializes back, returning null for input
 * that is not an object or has no key.
 */
package app.message2

import app.json.JsonHelper
import app.util.CollectionConverter
import app.util.HashUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MessageMetaArray(
    val key: String,
    value: List<String>
) {
    /**
     * toMutableList copies the constructor argument, so later changes to the caller's list do not
     * reach this array.
     */
    private val _value = value.toMutableList()

    fun addValues(value: List<String>) {
        for (item in value) {
            // The lock is taken once per item, not once per call, so a concurrent reader can see
            // only part of a batch that is still being added.
            synchronized(this) {
                _value.add(item)
            }
        }
    }

    fun toJsonObject() = JsonObject().apply {
        addProperty("key", key)
        // The label is needed because inside apply `this` refers to the JsonObject; the list is
        // converted while the lock is held.
        add("value", synchronized(this@MessageMetaArray) { CollectionConverter.toJsonArray(_value) })
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MessageMetaArray

        // Only the key is compared; the values are ignored.
        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is built from the key only, matching equals.
        return HashUtils.hash(key)
    }

    override fun toString(): String {
        return "MessageMetaArray(key='$key', _value=${synchronized(this) { _value.toString() }})"
    }

    class MessageMetaArrayAdapter : JsonSerializer<MessageMetaArray>, JsonDeserializer<MessageMetaArray> {
        override fun serialize(
            messageMetaArray: MessageMetaArray,
            type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            return messageMetaArray.toJsonObject()
        }

        override fun deserialize(
            jsonElement: JsonElement,
            type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): MessageMetaArray? {
            if (!jsonElement.isJsonObject) return null

            val obj = jsonElement.asJsonObject
            val key = JsonHelper.getStringOrNull(obj, "key") ?: return null
            // A missing "value" gives an empty list, so only a missing key makes the result null.
            val value = JsonHelper.getStringListOrEmpty(obj, "value")

            return MessageMetaArray(key, value)
        }
    }
}
