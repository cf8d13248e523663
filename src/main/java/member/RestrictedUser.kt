/*
 * RestrictedUser is a User whose RestrictionInfo is always present, built in the constructor from
 * the same JSON as the profile. toJson writes the restriction fields back onto the user's JSON.
 * The companion converter, shared by toBytes and Creator, picks a fallback restriction type before
 * it calls the constructor.
 */
package member

import app.chat.ChatManager
import app.connect.CacheSessionState
import app.json.JsonHelper
import com.google.gson.JsonObject
import app.serialization.JsonConverter
import app.serialization.JsonCreator

open class RestrictedUser : User {
    val restrictionInfo: RestrictionInfo
    /**
     * restrictionType is used only when the JSON's "restriction_type" is missing or unknown. The
     * other fields try the newer key, then the muted_* key, then -1 or empty.
     */
    constructor(context: CacheSessionState, obj: JsonObject, restrictionType: RestrictionType) : super(context, obj) {
        restrictionInfo = RestrictionInfo(
            JsonHelper.getStringOrDefault(obj, "description", JsonHelper.getStringOrDefault(obj, "muted_description", "")),
            JsonHelper.getLongOrDefault(obj, "end_at", JsonHelper.getLongOrDefault(obj, "muted_end_at", -1L)),
            JsonHelper.getLongOrDefault(obj, "remaining_duration", -1L),
            RestrictionType.fromValue(JsonHelper.getStringOrDefault(obj, "restriction_type", ""))
                ?: restrictionType
        )
    }

    override fun toBytes(): ByteArray {
        return serializer4.serialize(this)
    }

    override fun toJson(): JsonObject {
        val rv = super.toJson()
        restrictionInfo.populateJson(rv)
        return rv
    }

    override fun toString(): String {
        return "RestrictedUser(restrictionInfo=$restrictionInfo) ${super.toString()}"
    }

    class Creator : JsonCreator<RestrictedUser>(serializer4)

    companion object {
        private val serializer4 = object : JsonConverter(0) {
            override fun toJson(value: Any): JsonObject {
                return (value as RestrictedUser).toJson()
            }

            override fun fromJson(obj: JsonObject): Any {
                // A missing key gives MUTED, and so does an unknown string, because fromValue
                // returns null for it. On this path the constructor's fallback is therefore always
                // MUTED.
                val restrictionType = (JsonHelper.getStringOrNull(obj, "restriction_type"))?.let {
                    RestrictionType.fromValue(it)
                } ?: RestrictionType.MUTED
                return RestrictedUser(ChatManager.getMainInstance(true).context, obj, restrictionType)
            }
        }
    }
}
