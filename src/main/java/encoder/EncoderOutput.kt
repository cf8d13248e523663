/*
 * An encoder's outputs: a drawing surface, and the next buffer paired with an Int.
 */
package encoder

import java.nio.ByteBuffer

internal interface EncoderOutput : PublisherState {
    fun getSurface(): FrameSource.SurfaceInfo

    fun nextBuffer(): Pair<ByteBuffer, Int>
}
