/*
 * Wraps a DataSink and, while the filter returns true, hides end-of-stream from it; otherwise
 * writes pass straight through. Release, format and stop calls are forwarded unchanged.
 */
package media.tracks

import android.media.MediaCodec
import android.media.MediaFormat
import app.pipeline.HasNextSourceCheck
import common.Alignment
import java.nio.ByteBuffer
import sinks.DataSink

internal class BufferInfoSink(
    private val sink: DataSink,
    private val filter: HasNextSourceCheck
): DataSink {
    /**
     * A single instance is reused for every filtered write, so its values are overwritten on the
     * next call.
     */
    private val bufferInfo = MediaCodec.BufferInfo()

    override fun release() {
        sink.release()
    }

    override fun setTrackFormat(type: Alignment, format: MediaFormat) {
        sink.setTrackFormat(type, format)
    }

    override fun writeTrack(type: Alignment, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        if (filter.invoke()) {
            // clear the end-of-stream flag before forwarding
            val newFlags = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM.inv()
            // Buffers left with no data and no flags are dropped. Example: size 0 with only
            // END_OF_STREAM (4) gives flags 0, so nothing is written. KEY_FRAME plus END_OF_STREAM
            // (1 or 4 = 5) is forwarded with flags 1.
            if (bufferInfo.size > 0 || newFlags != 0) {
                this.bufferInfo.set(
                    bufferInfo.offset,
                    bufferInfo.size,
                    bufferInfo.presentationTimeUs,
                    newFlags
                )
                sink.writeTrack(type, byteBuffer, this.bufferInfo)
            }
        } else {
            sink.writeTrack(type, byteBuffer, bufferInfo)
        }
    }

    override fun stop() {
        sink.stop()
    }
}
