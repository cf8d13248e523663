/*
 * Holds a user's profile read from a JSON object, with fallback keys for payloads that use other
 * field names. The constructor reads each field, and the init block fills metadata and preferred
 * languages. applyUpdate overwrites only the fields present in a later object, and toJson writes
 * the current state under the primary keys. Identity rests on userId alone, so two instances with
 * different nicknames compare equal.
 */
package app.session

import androidx.appcompat.widget.CollectionJson
import app.connection.SessionConfig
import app.json.addAnyProperty
import app.json.getBooleanOrDefault
import app.json.getBooleanOrNull
import app.json.getElementList
import app.json.getJsonObjectOrNull
import app.json.getLongOrDefault
import app.json.getLongOrNull
import app.json.getStringOrDefault
import app.json.getStringOrNull
import app.json.toJsonObject
import app.json.toStringMap
import app.util.HashUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

class AuthUser(val context: SessionConfig, jsonObject: JsonObject) {
    /**
     * Falls back to guest_id and then to a fixed text, so userId is never null. Any users that
     * fail to parse therefore share one userId and compare equal.
     */
    val userId: String = jsonObject.getStringOrNull("user_id")
        ?: jsonObject.getStringOrDefault("guest_id", "Failed to parse user id.")

    /**
     * Prefers nickname over name and defaults to empty. toJson always writes the key nickname,
     * even when the input used name.
     */
    var nickname: String = jsonObject.getStringOrNull("nickname") ?: jsonObject.getStringOrDefault("name", "")

    /**
     * Uses the same order: profile_url first, then image, then empty.
     */
    var profileUrl: String = jsonObject.getStringOrNull("profile_url") ?: jsonObject.getStringOrDefault("image", "")

    var friendDiscoveryKey: String? = jsonObject.getStringOrNull("friend_discovery_key")
        private set

    var friendName: String? = jsonObject.getStringOrNull("friend_name")
        private set

    /**
     * applyUpdate adds or replaces keys here but never removes keys that are missing from an
     * update.
     */
    val metadata: ConcurrentHashMap<String, String?> = ConcurrentHashMap()
    var isOnline: Boolean? = jsonObject.getBooleanOrNull("is_online")
        private set

    /**
     * Zero when the key is absent.
     */
    var lastSeenAt: Long = jsonObject.getLongOrDefault("last_seen_at", 0L)
        private set

    /**
     * Defaults to true when the key is missing.
     */
    var isActive: Boolean = jsonObject.getBooleanOrDefault("is_active", true)
        private set

    var isRequireAuthForProfileImage: Boolean = jsonObject.getBooleanOrDefault("require_auth_for_profile_image", false)
        private set
    var preferredLanguages: ArrayList<JsonElement>? = null
        private set

    init {
        // A missing metadata object leaves the map empty instead of failing.
        metadata.putAll(jsonObject.getJsonObjectOrNull("metadata")?.toStringMap() ?: mapOf())
        preferredLanguages = jsonObject.getElementList("preferred_languages")
    }

    fun toJson(): JsonObject {
        return JsonObject().apply {
            addProperty("user_id", userId)
            addProperty("nickname", nickname)
            addProperty("profile_url", profileUrl)
            addAnyProperty("friend_discovery_key", friendDiscoveryKey)
            addAnyProperty("friend_name", friendName)
            add("metadata", metadata.toJsonObject())
            addProperty("last_seen_at", lastSeenAt)
            addProperty("is_active", isActive)
            addAnyProperty("preferred_languages", preferredLanguages?.let { CollectionJson.toJsonArray(it) })
            addProperty("require_auth_for_profile_image", isRequireAuthForProfileImage)
            // isOnline is a nullable Boolean, so Gson writes JSON null when is_online was never
            // received.
            addProperty("is_online", isOnline)
        }
    }

    /**
     * Merges a partial object: each key that has a value replaces its field, and missing keys keep
     * the current value. Unlike the constructor, it reads no name, image or guest_id fallbacks and
     * never changes userId.
     */
    fun applyUpdate(jsonObject: JsonObject) {
        jsonObject.getStringOrNull("nickname")?.let {
            this.nickname = it
        }
        jsonObject.getStringOrNull("profile_url")?.let {
            this.profileUrl = it
        }
        jsonObject.getStringOrNull("friend_discovery_key")?.let {
            this.friendDiscoveryKey = it
        }
        jsonObject.getStringOrNull("friend_name")?.let {
            this.friendName = it
        }
        jsonObject.getBooleanOrNull("is_online")?.let {
            this.isOnline = it
        }
        jsonObject.getLongOrNull("last_seen_at")?.let {
            this.lastSeenAt = it
        }
        jsonObject.getBooleanOrNull("is_active")?.let {
            this.isActive = it
        }
        jsonObject.getBooleanOrNull("require_auth_for_profile_image")?.let {
            this.isRequireAuthForProfileImage = it
        }
        // Metadata merges key by key. For example, existing {a=1} plus an update of {b=2} gives
        // {a=1, b=2}.
        jsonObject.getJsonObjectOrNull("metadata")?.let {
            metadata.putAll(it.toStringMap())
        }
        jsonObject.getElementList("preferred_languages")?.let {
            preferredLanguages = it
        }
    }

    /**
     * Only userId decides equality; every other field is ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AuthUser

        if (userId != other.userId) return false

        return true
    }

    /**
     * Hashes userId alone, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return HashUtils.hashOf(userId)
    }

    /**
     * Metadata is copied to a plain map so the printed value is a single snapshot.
     */
    override fun toString(): String {
        return "AuthUser(" +
                "userId='$userId', " +
                "nickname='$nickname', " +
                "plainProfileImageUrl='$profileUrl', " +
                "friendDiscoveryKey=$friendDiscoveryKey, " +
                "friendName='$friendName', " +
                "metaData=${metadata.toMap()}, " +
                "isOnline=$isOnline," +
                " lastSeenAt=$lastSeenAt, " +
                "isActive=$isActive, " +
                "preferredLanguages=$preferredLanguages, " +
                "requireAuth=$isRequireAuthForProfileImage)"
    }
}
