/*
 * Writes a CsvColor as its value string and reads one back by wrapping the decoded string in a new
 * CsvColor.
 */
package serializers

import colors.CsvColor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CsvColorSerializer : KSerializer<CsvColor> {
    /**
     * Declares the wire form as a primitive string, so formats such as JSON emit a bare string,
     * not an object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("CSVColor class", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): CsvColor = CsvColor(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: CsvColor) = encoder.encodeString(value.value)
}
