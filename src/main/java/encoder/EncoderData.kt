/*
 * Immutable record of one encoder output, holding an optional buffer, flags and timeUs; EMPTY is
 * the instance that carries no data.
 */
package encoder

import java.nio.ByteBuffer

internal data class EncoderData(
    val buffer: ByteBuffer?,
    val flags: Int,
    val timeUs: Long
) {
    override fun toString(): String =
        "EncoderData(buffer=" + buffer + "" + flags + ", timeUs=" + timeUs + ")"

    companion object {
        val EMPTY = EncoderData(null, 0, 0L)
    }
}
