/*
 * Encodes a ReplyType as its value string and decodes a string back to the entry with that exact
 * value.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import replies.ReplyType

object ReplyTypeSerializer : KSerializer<ReplyType> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ReplyType enum class", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ReplyType {
        val value = decoder.decodeString()
        // values() lists entries in declaration order, so the first entry with a matching value
        // wins. Any unmatched string, including an empty one, decodes to NONE instead of failing.
        return ReplyType.values().find { it.value == value } ?: ReplyType.NONE
    }

    override fun serialize(encoder: Encoder, value: ReplyType) = encoder.encodeString(value.value)
}
