/*
 * Member is a User extended with channel membership: state, role, block flags, a mute flag and,
 * only when muted, restriction details, all read from the same JSON as the profile. toJson adds
 * these fields on top of the user's JSON. The companion converter, shared by toBytes and Creator,
 * rebuilds a Member with the main ChatManager instance's context. updateFromSender refreshes the
 * profile from a Sender and then copies its block flag.
 */
package member

import app.channel.ChannelRole
import app.chat.ChatManager
import app.connect.CacheSessionState
import app.json.JsonHelper
import com.google.gson.JsonObject
import app.serialization.JsonConverter
import app.serialization.JsonCreator

open class Member : User {
    var state: MemberState
    var role: ChannelRole
    var isBlockingMe: Boolean
    var isBlockedByMe: Boolean
    var isMuted: Boolean
    var restrictionInfo: RestrictionInfo? = null
    constructor(context: CacheSessionState, obj: JsonObject) : super(context, obj) {
        // A null or unrecognised state string becomes JOINED, because MemberState.fromValue
        // returns the given default when no entry matches case-insensitively.
        state = MemberState.fromValue(JsonHelper.getStringOrNull(obj, "state"), MemberState.JOINED)
        role = ChannelRole.fromValue(JsonHelper.getStringOrDefault(obj, "role", ""))
        isBlockingMe = JsonHelper.getBooleanOrDefault(obj, "is_blocking_me", false)
        isBlockedByMe = JsonHelper.getBooleanOrDefault(obj, "is_blocked_by_me", false)
        isMuted = JsonHelper.getBooleanOrDefault(obj, "is_muted", false)
        // Restriction details are built only here, at construction, so setting isMuted later
        // neither creates nor clears restrictionInfo. Each newer key is read first, with the older
        // muted_* key passed as its default, and then -1 or empty; an unknown restriction_type
        // becomes MUTED.
        if (isMuted) {
            restrictionInfo = RestrictionInfo(
                JsonHelper.getStringOrDefault(obj, "description", JsonHelper.getStringOrDefault(obj, "muted_description", "")),
                JsonHelper.getLongOrDefault(obj, "end_at", JsonHelper.getLongOrDefault(obj, "muted_end_at", -1L)),
                JsonHelper.getLongOrDefault(obj, "remaining_duration", -1L),
                RestrictionType.fromValue(JsonHelper.getStringOrDefault(obj, "restriction_type", ""))
                    ?: RestrictionType.MUTED
            )
        }
    }

    override fun toBytes(): ByteArray {
        return serializer2.serialize(this)
    }

    override fun toJson(): JsonObject {
        val obj = super.toJson().asJsonObject
        // a NONE state is written out as JOINED
        when (state) {
            MemberState.NONE -> obj.addProperty("state", MemberState.JOINED.value)
            else -> obj.addProperty("state", state.value)
        }
        obj.addProperty("is_blocking_me", isBlockingMe)
        obj.addProperty("is_blocked_by_me", isBlockedByMe)
        obj.addProperty("role", role.value)
        obj.addProperty("is_muted", isMuted)
        // This is written only when the member was muted at construction, and it uses the newer
        // key names, not the muted_* ones.
        restrictionInfo?.populateJson(obj)
        return obj
    }

    // updateFromSender under the names its callers use.
    fun updateWithSender(destSender: Sender) = updateFromSender(destSender)
    fun syncWithSender(destSender: Sender) = updateFromSender(destSender)

    /**
     * When the sender's user id differs, nothing changes, not even the block flag. Otherwise
     * User.updateFrom refreshes nickname, profile url and metadata before isBlockedByMe is copied.
     * Role, state, isMuted and isBlockingMe stay as they were.
     */
    fun updateFromSender(destSender: Sender) {
        if (!super.updateFrom(destSender)) return
        isBlockedByMe = destSender.isBlockedByMe
    }

    override fun toString(): String {
        return """
            ${super.toString()}
            Member{state=$state, isBlockingMe=$isBlockingMe, isBlockedByMe=$isBlockedByMe,
            role=$role, isMuted=$isMuted}
        """.trimIndent()
    }

    class Creator : JsonCreator<Member>(serializer2)

    companion object {
        private val serializer2 = object : JsonConverter(0) {
            override fun toJson(value: Any): JsonObject {
                val member = (value as Member)
                return member.toJson()
            }

            override fun fromJson(obj: JsonObject): Any {
                return Member(ChatManager.getMainInstance(true).context, obj)
            }
        }
    }
}
