/*
 * Participant is a User with one extra read-only flag, isMuted, taken from "is_muted" (false by
 * default) and written back by toJson on top of the user's JSON. Its own converter backs toBytes
 * and Creator, and it rebuilds a Participant with the main ChatManager instance's context.
 */
package member

import app.chat.ChatManager
import app.connect.CacheSessionState
import app.json.JsonHelper
import com.google.gson.JsonObject
import app.serialization.JsonConverter
import app.serialization.JsonCreator

open class Participant : User {
    /**
     * Unlike Member, no restriction details come with this flag.
     */
    val isMuted: Boolean
    constructor(context: CacheSessionState, obj: JsonObject) : super(context, obj) {
        isMuted = JsonHelper.getBooleanOrDefault(obj, "is_muted", false)
    }

    override fun toBytes(): ByteArray {
        return serializer3.serialize(this)
    }

    override fun toJson(): JsonObject {
        val rv = super.toJson()
        rv.addProperty("is_muted", isMuted)
        return rv
    }

    override fun toString(): String {
        return "Participant(isMuted=$isMuted) ${super.toString()}"
    }

    class Creator: JsonCreator<Participant>(serializer3)

    companion object {
        private val serializer3 = object: JsonConverter(0) {
            override fun toJson(value: Any): JsonObject {
                return (value as Participant).toJson()
            }
            override fun fromJson(obj: JsonObject): Any {
                return Participant(ChatManager.getMainInstance(true).context, obj)
            }
        }
    }
}
