/*
 * Encodes a ThreadReplySelectType as its value string and decodes strings back by exact match
 * against each entry's value.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import replies.ThreadReplySelectType

object ThreadReplySelectTypeSerializer : KSerializer<ThreadReplySelectType> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Thread reply select type enum class", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ThreadReplySelectType {
        val value = decoder.decodeString()
        // Matching is case-sensitive. Any string no entry carries decodes to THREAD instead of
        // failing, and a duplicated value resolves to the first entry declared.
        return ThreadReplySelectType.values().find { it.value == value } ?: ThreadReplySelectType.THREAD
    }

    /**
     * Only the value field is written.
     */
    override fun serialize(encoder: Encoder, value: ThreadReplySelectType) = encoder.encodeString(value.value)
}
