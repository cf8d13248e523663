/*
 * Holds the member count entry for one group channel: its raw JSON, channel URL and timestamp.
 */
package app.message

import com.google.gson.JsonObject

internal data class GroupChannelMemberCountData(val obj: JsonObject, val channelUrl: String, val ts: Long)
