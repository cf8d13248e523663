package replies

import kotlinx.serialization.Serializable
import serializers.ThreadReplySelectTypeSerializer

/** What a tap on a thread reply opens: the parent message or the thread. */
@Serializable(with = ThreadReplySelectTypeSerializer::class)
enum class ThreadReplySelectType(val value: String) {
    PARENT("parent"),
    THREAD("thread"),
}
