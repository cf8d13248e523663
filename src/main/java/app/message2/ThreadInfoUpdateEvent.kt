package app.message2

import app.channel.ChannelType
import app.json.getJsonObjectOrNull
import app.json.getLongOrDefault
import app.json.getStringOrDefault
import app.json.getStringOrNull
import com.google.gson.JsonObject

/** The replies of a message changed (the THRI event): its parent message and its new thread info. */
class ThreadInfoUpdateEvent(obj: JsonObject) {
    val channelUrl: String = obj.getStringOrDefault("channel_url", "")
    val channelType: ChannelType = ChannelType.fromValue(obj.getStringOrNull("channel_type")) ?: ChannelType.GROUP
    val messageId: Long = obj.getLongOrDefault("parent_message_id", obj.getLongOrDefault("msg_id", 0L))
    val threadInfo: ThreadInfo = ThreadInfo(obj.getJsonObjectOrNull("thread_info") ?: JsonObject())

    override fun toString(): String = "ThreadInfoUpdateEvent(channelUrl='$channelUrl', messageId=$messageId, threadInfo=$threadInfo)"
}
