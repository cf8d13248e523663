/*
 * Wraps a received channel event and parses its JSON into channel state using the session context.
 */
package app.message

import app.command2.ReceiveCommand
import app.connect.CacheSessionState
import chat.sync2.ChannelStateInfo
import chat.sync2.ChannelStatus
import command.CommandType

internal class ChannelEventTask(context: CacheSessionState, json: String) : ReceiveCommand(CommandType.SYEV, json, false) {
    val channelState: ChannelStateInfo = ChannelStateInfo(context, this.json)

    /**
     * Every event counts as a message type except one whose parsed status is CHANNEL_DELETED.
     */
    override val isMessageType: Boolean
        get() = channelState.status != ChannelStatus.CHANNEL_DELETED
}
