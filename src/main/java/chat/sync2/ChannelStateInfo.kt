/*
 * Reads a channel event's JSON once, when it is built, into typed fields. Every field comes either
 * from the top level (cat, channel_url, channel_type, ts) or from the "data" object. When data or
 * a key is missing, the field is null, false, 0 or empty instead of failing. Members and users are
 * built with the session context given to the constructor.
 */
package chat.sync2

import app.connect.CacheSessionState
import app.json.getBooleanOrNull
import app.json.getIntOrNull
import app.json.getJsonObjectOrNull
import app.json.getLongOrDefault
import app.json.getObjectListOrEmpty
import app.json.getStringListOrEmpty
import app.json.getStringOrDefault
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import member.Member
import member.User

/**
 * The body of a channel event (SYEV): its kind ("cat"), the channel it is about, when it happened,
 * and the "data" object whose fields depend on the kind.
 */
class ChannelStateInfo(context: CacheSessionState, json: JsonObject) {
    /**
     * A missing or unknown "cat" code becomes NONE through fromCode.
     */
    val category: ChannelStatus = ChannelStatus.fromCode(json.getIntOrNull("cat"))
    val status: ChannelStatus get() = category
    val channelUrl: String = json.getStringOrDefault("channel_url", "")
    /**
     * A missing channel_type counts as "group", so only an explicit "open" marks an open channel.
     */
    val isOpenChannel: Boolean = json.getStringOrDefault("channel_type", "group") == "open"
    /**
     * A missing ts reads as 0.
     */
    val ts: Long = json.getLongOrDefault("ts", 0L)

    private val data: JsonObject? = json.getJsonObjectOrNull("data")

    fun getData(): JsonObject? = data

    /** The whole channel, when the event carries it. */
    val channelObject: JsonObject? = data?.getJsonObjectOrNull("channel")

    /** The members who joined: a "users" list, or the data itself for a single member. */
    val joinedMembers: List<Member> = data?.let { d ->
        if (d.has("users")) d.getObjectListOrEmpty("users").map { Member(context, it) } else listOf(Member(context, d))
    }.orEmpty()

    val inviter: User? = data?.getJsonObjectOrNull("inviter")?.let { User(context, it) }
    val invitees: List<Member> = data?.getObjectListOrEmpty("invitees")?.map { Member(context, it) }.orEmpty()
    val invitee: Member? = data?.getJsonObjectOrNull("invitee")?.let { Member(context, it) }
    val operators: List<User> = data?.getObjectListOrEmpty("operators")?.map { User(context, it) }.orEmpty()

    /**
     * Kept nullable, so an absent key can be told apart from false; hidePreviousMessages below is
     * false when absent.
     */
    val allowAutoUnhide: Boolean? = data?.getBooleanOrNull("allow_auto_unhide")
    val hidePreviousMessages: Boolean = data?.getBooleanOrNull("hide_previous_messages") ?: false
    /** The message offset that a hide event carries. */
    val payload: JsonElement? = data?.get("payload") ?: data

    val isFrozen: Boolean? = data?.getBooleanOrNull("freeze")
    val participantCount: Int? = data?.getIntOrNull("participant_count")
    val isMuted: Boolean? = data?.getBooleanOrNull("is_muted")
    val isPushEnabled: Boolean? = data?.getBooleanOrNull("is_push_enabled")

    /**
     * The "created" and "updated" objects are each read two ways: {"a":"x","b":3} gives metadata
     * {a="x", b="3"} and counters {b=3}. The deleted keys list is shared by both kinds.
     */
    val createdMetaData: Map<String, String> = stringMap("created")
    val updatedMetaData: Map<String, String> = stringMap("updated")
    val deletedMetaDataKeys: List<String> = data?.getStringListOrEmpty("deleted").orEmpty()
    val createdMetaCounters: Map<String, Int> = intMap("created")
    val updatedMetaCounters: Map<String, Int> = intMap("updated")
    val deletedMetaCounterKeys: List<String> = deletedMetaDataKeys

    /**
     * Keeps every primitive as its string form; objects, arrays and nulls are left out.
     */
    private fun stringMap(key: String): Map<String, String> =
        data?.getJsonObjectOrNull(key)?.entrySet()
            ?.filter { it.value.isJsonPrimitive }
            ?.associate { it.key to it.value.asString }
            .orEmpty()

    /**
     * Keeps only numeric primitives, so a string value such as "3" is left out of the counters.
     */
    private fun intMap(key: String): Map<String, Int> =
        data?.getJsonObjectOrNull(key)?.entrySet()
            ?.filter { it.value.isJsonPrimitive && it.value.asJsonPrimitive.isNumber }
            ?.associate { it.key to it.value.asInt }
            .orEmpty()

    /**
     * Prints the whole data object.
     */
    override fun toString(): String = "ChannelStateInfo(category=$category, channelUrl='$channelUrl', ts=$ts, data=$data)"
}
