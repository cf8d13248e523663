/*
 * Encodes a SuggestedRepliesDirection as its value string and decodes strings back by exact match
 * against each entry's value.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import replies.SuggestedRepliesDirection

object SuggestedRepliesDirectionSerializer : KSerializer<SuggestedRepliesDirection> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("SuggestedRepliesDirection enum class", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): SuggestedRepliesDirection {
        val value = decoder.decodeString()
        // Unknown or misspelled strings fall back to VERTICAL rather than throwing. If two entries
        // share a value, the first one declared wins.
        return SuggestedRepliesDirection.values().find { it.value == value } ?: SuggestedRepliesDirection.VERTICAL
    }

    /**
     * Writes only the value field, so decoding a written string returns the same entry whenever
     * values are distinct.
     */
    override fun serialize(encoder: Encoder, value: SuggestedRepliesDirection) = encoder.encodeString(value.value)
}
