/*
 * Parses a member count reply into lists of group channel and open channel entries. Both lists are
 * filled eagerly when the object is built. An entry that lacks any required field is dropped
 * without an error.
 */
package app.message

import app.command2.ReceiveCommand
import app.json.getIntOrNull
import app.json.getLongOrNull
import app.json.getObjectListOrEmpty
import app.json.getStringOrNull
import command.CommandType

internal class MemberCountResult(json: String) : ReceiveCommand(CommandType.MCNT, json, false) {
    val groupChannels = arrayListOf<GroupChannelMemberCountData>().apply {
        this@MemberCountResult.json.getObjectListOrEmpty("group_channels").forEach {
            var channelUrl: String? = null
            var ts: Long? = null
            // Each also block captures a value while it is tested. Because && short-circuits, ts
            // is read only when channel_url exists, so the !! below cannot fail. For example, an
            // entry with channel_url but no ts is skipped.
            if (it.getStringOrNull("channel_url").also { channelUrl = it } != null &&
                it.getLongOrNull("ts").also { ts = it } != null
            ) {
                add(GroupChannelMemberCountData(it, channelUrl!!, ts!!))
            }
        }
    }

    val openChannels = arrayListOf<OpenChannelMemberCountData>().apply {
        this@MemberCountResult.json.getObjectListOrEmpty("open_channels").forEach {
            var channelUrl: String? = null
            var ts: Long? = null
            var participantCount: Int? = null

            // Open channel entries also need participant_count; an entry with a URL and ts but no
            // count is skipped.
            if (it.getStringOrNull("channel_url").also { channelUrl = it } != null &&
                it.getLongOrNull("ts").also { ts = it } != null &&
                it.getIntOrNull("participant_count").also { participantCount = it } != null
            ) {
                add(OpenChannelMemberCountData(it, channelUrl!!, ts!!, participantCount!!))
            }
        }
    }
}
