/*
 * Sender is a User built from an existing AuthUser plus three message-level fields: block flag,
 * role and bot flag. These are read from a JSON object that supplies nothing else to the Sender.
 * toJson adds them to the profile's JSON. The converter reverses this by creating the AuthUser
 * from that same JSON with ChatManager.mainComponent.
 */
package member

import app.channel.ChannelRole
import app.chat.ChatManager
import app.json.JsonHelper
import app.session.AuthUser
import auth.AuthUserFactory
import com.google.gson.JsonObject
import app.serialization.JsonConverter
import app.serialization.JsonCreator

class Sender : User {
    val isBlockedByMe: Boolean
    val role: ChannelRole
    val isBot: Boolean
    constructor(authUser: AuthUser, obj: JsonObject) : super(authUser) {
        isBlockedByMe = JsonHelper.getBooleanOrDefault(obj, "is_blocked_by_me", false)
        role = ChannelRole.fromValue(JsonHelper.getStringOrDefault(obj, "role", ""))
        isBot = JsonHelper.getBooleanOrDefault(obj, "is_bot", false)
    }

    override fun toBytes(): ByteArray {
        return serializer5.serialize(this)
    }

    override fun toJson(): JsonObject {
        val rv = super.toJson()
        rv.addProperty("is_blocked_by_me", isBlockedByMe)
        rv.addProperty("role", role.value)
        rv.addProperty("is_bot", isBot)
        return rv
    }

    override fun toString(): String {
        return """${super.toString()}, Sender(isBlockedByMe=$isBlockedByMe, role=$role)"""
    }

    object Factory {
        /**
         * Returns null for a null user. The new Sender shares the user's AuthUser object itself,
         * and its other fields come from the user's JSON with "role" overwritten. A Member source
         * therefore keeps its is_blocked_by_me value, since Member.toJson writes that key.
         */
        fun withRole(user: User?, role: ChannelRole): Sender? {
            if (user == null) return null
            val obj = user.toJson()
            obj.addProperty("role", role.value)
            return Sender(user.authUser, obj)
        }
    }
    class Creator : JsonCreator<Sender>(serializer5)

    companion object {
        private val serializer5: JsonConverter = object : JsonConverter(0) {
            override fun toJson(value: Any): JsonObject {
                return (value as Sender).toJson()
            }

            override fun fromJson(obj: JsonObject): Any {
                return Sender(AuthUserFactory.create(ChatManager.mainComponent, obj), obj)
            }
        }
    }
}
