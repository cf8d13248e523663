/*
 * User wraps a mutable AuthUser profile, created either from JSON through AuthUserFactory with
 * context.core or from an existing AuthUser. Subclasses add channel or message fields by extending
 * toJson, each with its own converter behind toBytes and Creator. Identity in equals and hashCode
 * is the user id plus the exact runtime class, while computeHashCode also covers profile content.
 * updateFrom merges another user's profile into this one when the ids match.
 */
package member

import app.chat.ChatManager
import app.connect.CacheSessionState
import app.provider.TypedValueProvider
import app.session.AuthUser
import chat.connection.ConnectionManager
import auth.AuthUserFactory
import com.google.gson.JsonObject
import app.serialization.JsonConverter
import app.serialization.JsonCreator

open class User {
    var authUser: AuthUser
    constructor(context: CacheSessionState, obj: JsonObject) {
        authUser = AuthUserFactory.create(context.core, obj)
    }
    constructor(authUser: AuthUser) { this.authUser = authUser }

    // The user's profile (authUser), under the names its callers use.
    val profile: AuthUser get() = authUser
    val info: AuthUser get() = authUser
    val user: AuthUser get() = authUser
    val userData: AuthUser get() = authUser

    /** The profile image url, with the session's token when the image requires auth (getUrl()). */
    val profileUrl: String get() = getUrl()

    /**
     * When the profile image requires auth, the url gets an "auth" query parameter holding the
     * session key of the ConnectionManager behind the profile's request queue. Otherwise the
     * stored url is returned unchanged.
     */
    fun getUrl(): String {
        return if (authUser.isRequireAuthForProfileImage) {
            "${authUser.profileUrl}?auth=${(authUser.context.requestQueue as? ConnectionManager)?.sessionManager?.sessionKey}"
        } else {
            authUser.profileUrl
        }
    }
    /**
     * Empty friend discovery key, friend name and preferred languages become null, so empty and
     * absent values hash alike. Metadata is hashed as a map copy. Unlike hashCode, this value
     * changes when nickname or profile url change.
     */
    fun computeHashCode(): Int {
        return TypedValueProvider.hashValues(authUser.userId, authUser.nickname, authUser.profileUrl,
            authUser.friendDiscoveryKey?.takeIf { it.isNotEmpty() }, authUser.friendName?.takeIf { it.isNotEmpty() },
            authUser.metadata.toMap(),
            authUser.preferredLanguages?.takeIf { it.isNotEmpty() }, authUser.isRequireAuthForProfileImage)
    }
    open fun toBytes(): ByteArray {
        return serializer.serialize(this)
    }
    open fun toJson(): JsonObject {
        return authUser.toJson()
    }

    /**
     * Returns false and changes nothing when the user ids differ. Only nickname, profile url and
     * metadata are copied. Metadata is merged rather than replaced, so keys only this user has
     * survive: {a=1, b=2} updated from {a=3} becomes {a=3, b=2}.
     */
    fun updateFrom(destUser: User): Boolean {
        if (authUser.userId != destUser.authUser.userId) {
            return false
        }
        if (authUser.nickname != destUser.authUser.nickname) {
            authUser.nickname = destUser.authUser.nickname
        }
        if (authUser.profileUrl != destUser.authUser.profileUrl) {
            authUser.profileUrl = destUser.authUser.profileUrl
        }
        if (authUser.metadata != destUser.authUser.metadata.toMap()) {
            authUser.metadata.putAll(destUser.authUser.metadata.toMap())
        }
        return true
    }

    // updateFrom and computeHashCode under the names their callers use.
    fun updateFromSender(sender: User): Boolean = updateFrom(sender)
    fun updateProperties(sender: User): Boolean = updateFrom(sender)
    fun contentHash(): Int = computeHashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because classes must match exactly, a Member and a plain User with the same id are not
        // equal.
        if (javaClass != other?.javaClass) return false

        other as User

        if (authUser.userId != other.authUser.userId) return false

        return true
    }

    /**
     * Hashes only the user id, which matches equals, so a profile edit does not move a user inside
     * hash-based collections.
     */
    override fun hashCode(): Int {
        return TypedValueProvider.hashValues(authUser.userId)
    }

    override fun toString(): String {
        return StringBuilder().apply {
            append("User(userId='").append(authUser.userId).append("', nickname='")
                    .append(authUser.nickname).append("', plainProfileImageUrl='").append(authUser.profileUrl).append("', ")
                    .append("friendDiscoveryKey=").append(authUser.friendDiscoveryKey).append(", ")
                    .append("friendName='").append(authUser.friendName).append("', ")
                    .append("metaData=").append(authUser.metadata.toMap()).append(", ")
                    .append("connectionStatus=").append(when (authUser.isOnline) {
                        // isOnline has three states: null maps to NON_AVAILABLE, and false maps to
                        // OFFLINE.
                        true -> ConnectionStatus.ONLINE
                        null -> ConnectionStatus.NON_AVAILABLE
                        else -> ConnectionStatus.OFFLINE
                    }).append(", ")
                    .append("lastSeenAt=").append(authUser.lastSeenAt).append(", ")
                    .append("isActive=").append(authUser.isActive).append(", ")
                    .append("preferredLanguages=").append(authUser.preferredLanguages).append(", ")
                    .append("requireAuth=").append(authUser.isRequireAuthForProfileImage)
                    .append(')')
        }.toString()
    }

    object Deserializer {
        @JvmStatic
        fun fromBytes(bytes: ByteArray): User {
            return serializer.deserialize(bytes) as User
        }
    }

    class Creator : JsonCreator<User>(serializer)

    enum class ConnectionStatus {
        NON_AVAILABLE, ONLINE, OFFLINE
    }
    companion object {
        /**
         * fromJson builds a plain User with the main ChatManager instance's context. This
         * converter backs toBytes, Deserializer and Creator.
         */
        private val serializer = object : JsonConverter(0) {
            override fun toJson(value: Any): JsonObject {
                return (value as User).toJson()
            }

            override fun fromJson(obj: JsonObject): Any {
                return User(ChatManager.getMainInstance(true).context, obj)
            }
        }
    }
}
