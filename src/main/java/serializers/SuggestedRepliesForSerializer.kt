/*
 * Encodes a SuggestedRepliesFor as its value string and decodes strings back by exact match
 * against each entry's value.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import replies.SuggestedRepliesFor

object SuggestedRepliesForSerializer : KSerializer<SuggestedRepliesFor> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("SuggestedRepliesFor enum class", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): SuggestedRepliesFor {
        val value = decoder.decodeString()
        // Matching is case-sensitive. Any string no entry carries decodes to LAST_MESSAGE_ONLY
        // instead of failing, and a duplicated value resolves to the first entry declared.
        return SuggestedRepliesFor.values().find { it.value == value } ?: SuggestedRepliesFor.LAST_MESSAGE_ONLY
    }

    /**
     * Only the value field is written.
     */
    override fun serialize(encoder: Encoder, value: SuggestedRepliesFor) = encoder.encodeString(value.value)
}
