package app.message2

import com.google.gson.JsonObject
import app.channel.BaseChannel
import app.connect.CacheSessionState
import chat.sync2.ChannelManager
import member.Sender

/**
 * Common base for file messages. One constructor parses JSON; the other builds a local message
 * from request id, creation time, sender and initial status.
 */
internal abstract class UserMessageBase : BaseMessage {

    constructor(ctx: CacheSessionState, r: ChannelManager, o: JsonObject) : super(ctx, r, o)

    constructor(ctx: CacheSessionState, r: ChannelManager, ch: BaseChannel, rid: String, cre: Long, sender: Sender?, send: SendStatus) : super(ctx, r, ch, rid, cre, sender, send)
}
