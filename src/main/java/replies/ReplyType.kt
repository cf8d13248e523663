package replies

import kotlinx.serialization.Serializable
import serializers.ReplyTypeSerializer

/** How a reply to a message is shown: not at all, as a quote in the channel, or in a thread. */
@Serializable(with = ReplyTypeSerializer::class)
enum class ReplyType(val value: String) {
    NONE("none"),
    QUOTE_REPLY("quote_reply"),
    THREAD("thread"),
}
