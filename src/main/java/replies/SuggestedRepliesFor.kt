package replies

import kotlinx.serialization.Serializable
import serializers.SuggestedRepliesForSerializer

/** Which messages show their suggested replies: every message or only the last one. */
@Serializable(with = SuggestedRepliesForSerializer::class)
enum class SuggestedRepliesFor(val value: String) {
    ALL_MESSAGES("all_messages"),
    LAST_MESSAGE_ONLY("last_message_only"),
}
