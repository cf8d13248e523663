/*
 * A base class that FileMessage extends. It forwards both construction paths to BaseMessage
 * unchanged: parsing from JSON, or building a local message from a request id, time, sender and
 * status.
 */
package app.message2

import com.google.gson.JsonObject
import app.channel.BaseChannel
import app.connect.CacheSessionState
import chat.sync2.ChannelManager
import member.Sender

abstract class UserMessageBase : BaseMessage {

    constructor(context: CacheSessionState, channelManager: ChannelManager, obj: JsonObject) : super(context, channelManager, obj)

    constructor(context: CacheSessionState, channelManager: ChannelManager, channel: BaseChannel, requestId: String, createdAt: Long, sender: Sender?, sendStatus: SendStatus) : super(context, channelManager, channel, requestId, createdAt, sender, sendStatus)
}
