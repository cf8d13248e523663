/*
 * Describes one user who reacted: id, nickname, profile image url and whether that image needs
 * authentication. The serialized form is a single-entry object keyed by user id. The converter
 * takes the first entry, unpacks its fields through the factory and attaches a callback wrapping a
 * ConfigRegistry built on the main ChatCacheManager. Equality and hashing use userId only, so
 * changing nickname or url does not affect set or map membership.
 */
package app.message2

import app.chat.ChatManager
import app.connect.ChatCacheManager
import app.json.JsonConverters
import app.json.JsonHelper
import app.provider.TypedValueProvider
import app.serialization.JsonConverter
import app.util.HashUtils
import com.google.gson.JsonObject
import kotlin.jvm.internal.FunctionAdapter

class ReactedUserInfo(
    val userId: String,
    callback: TypedValueProvider?,
    var nickname: String,
    var plainProfileImageUrl: String,
    requireAuth: Boolean
) {
    val requireAuth: Boolean

    init {
        this.requireAuth = requireAuth
    }

    /**
     * Builds an entry with just an id: empty nickname and image url, and requireAuth false.
     */
    constructor(userId: String, callback: TypedValueProvider?) : this(userId, callback, "", "", false)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ReactedUserInfo) {
            return false
        }
        val otherUserInfo: ReactedUserInfo = other as ReactedUserInfo
        // Only userId is compared, matching hashCode, so the mutable nickname and url never affect
        // equality.
        if (userId != otherUserInfo.userId) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return HashUtils.hash(userId)
    }

    override fun toString(): String {
        return "ReactedUserInfo(userId='$userId', nickname='$nickname', plainProfileImageUrl='$plainProfileImageUrl', requireAuth=$requireAuth)"
    }

    object ReactedUserInfoFactory {
        /**
         * Any field absent from jsonObject, or a null jsonObject, yields an empty string or false
         * for that field. For example, {"nickname":"Ann"} gives nickname Ann, an empty url and
         * requireAuth false.
         */
        fun fromJson(jsonObject: JsonObject?, userId: String, callback: TypedValueProvider?): ReactedUserInfo {
            var nickname: String = ""
            if (jsonObject != null) {
                val nicknameValue: String? = JsonHelper.getStringOrNull(jsonObject, "nickname")
                nickname = if (nicknameValue != null) {
                    nicknameValue
                } else {
                    ""
                }
            }
            var plainProfileImageUrl: String = ""
            if (jsonObject != null) {
                val imageUrlValue: String? = JsonHelper.getStringOrNull(jsonObject, "profile_url")
                plainProfileImageUrl = if (imageUrlValue != null) {
                    imageUrlValue
                } else {
                    ""
                }
            }
            var requireAuth: Boolean = false
            if (jsonObject != null) {
                val requireAuthValue: Boolean? = JsonHelper.getBooleanOrNull(jsonObject, "require_auth_for_profile_image")
                requireAuth = if (requireAuthValue != null) requireAuthValue else false
            }
            return ReactedUserInfo(userId, callback, nickname, plainProfileImageUrl, requireAuth)
        }
    }

    // Adapts a ConfigRegistry function to TypedValueProvider; equality follows the wrapped function.
    class ReactedUserInfoCallback(val registry: ConfigRegistry) : TypedValueProvider, FunctionAdapter {
        override fun equals(other: Any?): Boolean {
            if (other is TypedValueProvider && other is FunctionAdapter) {
                // Matches any FunctionAdapter provider whose exposed function equals registry.
                return registry == other.functionDelegate
            }
            return false
        }

        override val functionDelegate: Function<*>
            get() = registry

        override fun hashCode(): Int {
            return registry.hashCode()
        }
    }

    /**
     * Nests the fields under the user id, the shape fromJson reads back. For example, user u1
     * becomes {"u1":{"nickname":...,"profile_url":...,"require_auth_for_profile_image":false}}.
     */
    fun toJson(): JsonObject {
        val userInfo: JsonObject = JsonObject()
        userInfo.addProperty("nickname", nickname)
        userInfo.addProperty("profile_url", plainProfileImageUrl)
        userInfo.addProperty("require_auth_for_profile_image", requireAuth)
        val json: JsonObject = JsonObject()
        json.add(userId, userInfo)
        return json
    }

    companion object {
        val version: Int = 0
        @JvmField
        val JSON_CONVERTER: JsonConverter<ReactedUserInfo> = object : JsonConverter<ReactedUserInfo>(version) {
            override fun toJson(item: ReactedUserInfo): JsonObject {
                return item.toJson()
            }

            override fun fromJson(jsonObject: JsonObject): ReactedUserInfo? {
                // Fetched on each decode, so every decoded user's callback wraps the main cache
                // manager.
                val cacheManager: ChatCacheManager = ChatManager.getMainInstance(false)
                // The user id is the key of the first entry.
                val entry: kotlin.collections.Map.Entry<String, com.google.gson.JsonElement>? =
                    jsonObject.entrySet().firstOrNull()
                // An object with no entries cannot name a user, so decoding yields null. Entries
                // after the first are ignored.
                if (entry == null) {
                    return null
                }
                val userId: String = entry.key
                // When this gives null, the factory falls back to empty strings and false.
                val userInfoJsonObject: JsonObject? = JsonConverters.toJsonObjectOrNull(entry.value)
                return ReactedUserInfo.ReactedUserInfoFactory.fromJson(
                    userInfoJsonObject,
                    userId,
                    ReactedUserInfoCallback(ConfigRegistry(cacheManager))
                )
            }
        }
    }
}
