/*
 * Layout direction for suggested replies, serialized through SuggestedRepliesDirectionSerializer;
 * value holds the lowercase string of each direction.
 */
package replies

import kotlinx.serialization.Serializable
import serializers.SuggestedRepliesDirectionSerializer

/** How suggested replies are laid out. */
@Serializable(with = SuggestedRepliesDirectionSerializer::class)
enum class SuggestedRepliesDirection(val value: String) {
    VERTICAL("vertical"),
    HORIZONTAL("horizontal"),
}
