/*
 * Holds the member count entry for one open channel: its raw JSON, URL, timestamp and participant
 * count.
 */
package app.message

import com.google.gson.JsonObject

internal data class OpenChannelMemberCountData(
    val obj: JsonObject,
    val channelUrl: String,
    val ts: Long,
    val participantCount: Int
)
