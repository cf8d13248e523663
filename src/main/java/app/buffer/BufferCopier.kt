package app.buffer

import java.nio.ShortBuffer

/** Copies audio samples from one buffer into another. */
interface BufferCopier {
    fun copyBuffer(src: ShortBuffer, dst: ShortBuffer)
}
